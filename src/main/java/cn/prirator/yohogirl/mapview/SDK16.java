/*
 * Wraps View.postOnAnimation, which needs API 16, so callers can schedule a Runnable for the next
 * animation frame.
 */
package cn.prirator.yohogirl.mapview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * 仅在android SDK 4.1及以上有效的方法类
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)  
public class SDK16 {  
    
    public static void postOnAnimation(View view, Runnable action) {  
        view.postOnAnimation(action);  
    }  
    
}
