/*
 * ViewPager subclass that catches two runtime exceptions thrown by the base class's touch
 * interception. When the type is 105, it also treats a mostly horizontal rightward drag as a
 * request to close the hosting activity. oldX and oldY carry the last touch point between calls,
 * so each MOVE is measured against the previous DOWN or handled MOVE. setContext must receive a
 * FragmentActivity before such a swipe arrives, because the close path casts it.
 */
package cn.prirator.yohogirl.photo.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import cn.prirator.yohogirl.R;

public class HackyViewPager extends ViewPager {

    private static final String TAG = "HackyViewPager";

    /**
     * Used only by the close path, which casts it to FragmentActivity; the Context passed to the
     * constructors is not stored here.
     */
    private Context context;

    private int imageType;
    
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContext(Context context) {
        this.context = context;

    }

    public void setType(int type) {
        this.imageType = type;

    }

    /**
     * Reset on ACTION_DOWN and on every handled rightward MOVE, so deltas are measured from the
     * last point rather than from where the gesture started.
     */
    float oldX = 0, oldY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float curX = ev.getX();
        float curY = ev.getY();
        boolean returnValue = false;
        try {

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    oldX = curX;
                    oldY = curY;
                    break;
                case MotionEvent.ACTION_MOVE:

                    // a rightward swipe on a photo page closes the activity
                    if (imageType == 105) {
                        // Example: a move from (100,200) to (120,205) gives dx 20 and dy 5. That
                        // is horizontal and rightward, and dy is not below 5, so the activity
                        // finishes. A move from (100,200) to (103,201) has dx below 5, so the
                        // method returns true and intercepts the event without closing.
                        if ((Math.abs(curX - oldX)) >= (Math.abs(curY - oldY))) {
                            if (oldX < curX) {
                                if (Math.abs(curX - oldX) < 5 || Math.abs(curY - oldY) < 5) {
                                    oldX = curX;
                                    oldY = curY;
                                    return true;
                                } else {
                                    oldX = curX;
                                    oldY = curY;

                                    ((FragmentActivity) context).finish();
                                    ((FragmentActivity) context).overridePendingTransition(
                                            R.anim.slide_in_left,
                                            R.anim.slide_out_right);
                                    return false;
                                }
                            }
                        }
                    }
                    break;
            }
            // Reached for DOWN, for MOVE events not handled above and for all other actions, which
            // leaves the interception decision to the base ViewPager.
            returnValue = super.onInterceptTouchEvent(ev);

        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException or ArrayIndexOutOfBoundsException from the base class is
            // logged and reported as no interception, so the event still goes to the child views.
            Log.e(TAG, "hacky viewpager error1");
            returnValue = false;
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "hacky viewpager error2");
            returnValue = false;
        }
        return returnValue;
    }

}
