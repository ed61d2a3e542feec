package cn.prirator.yohogirl.photo.view.gestures;

import android.view.MotionEvent;

/**
 * Contract for a gesture source that takes touch events and reports to an OnGestureListener.
 */
public interface GestureDetector {

    boolean isScaling();

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);
}
