/*
 * Watches each touch gesture on a WebView for a long, mostly sideways swipe and reports it to a
 * WebFlipMoveListener. The down point is stored, and the up point decides the direction.
 */
package cn.prirator.yohogirl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView of the H5 magazine reader that also turns sideways swipes into section flips: a swipe
 * to the left asks for the next section, a swipe to the right for the previous one. The page
 * itself still gets every touch.
 */
public class ExtendTouchWebView extends WebView {

	/** Minimum sideways distance of a flip, in pixels. */
	private static final int FLIP_DISTANCE = 150;

	public interface WebFlipMoveListener {
		void moveNext();

		void moveLast();
	}

	private WebFlipMoveListener mWebFlipMoveListener;
	private float mDownX;
	private float mDownY;

	public ExtendTouchWebView(Context context) {
		super(context);
	}

	public ExtendTouchWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWebFlipMoveListener(WebFlipMoveListener listener) {
		mWebFlipMoveListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				// A flip needs more than 150 px sideways and more than twice the vertical
				// distance: dx -200 and dy 80 give 200 > 160, so moveNext runs.
				if (mWebFlipMoveListener != null && Math.abs(dx) > FLIP_DISTANCE
						&& Math.abs(dx) > 2 * Math.abs(dy)) {
					if (dx < 0) {
						mWebFlipMoveListener.moveNext();
					} else {
						mWebFlipMoveListener.moveLast();
					}
				}
				break;
			default:
				break;
		}
		// Runs for every action, so the page still scrolls and clicks as usual.
		return super.dispatchTouchEvent(ev);
	}
}
