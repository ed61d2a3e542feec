/*
 * Shows a centered Toast with a forward or backward arrow image and the current and total play
 * times, as seek feedback. The Toast and its views are built on the first show call and reused
 * afterwards, so only the image and the two time strings change per call.
 */
package cn.prirator.yohogirl.video.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.prirator.yohogirl.R;

public class qucikNextOrBackController {

    private Context context;
    private Toast toast;
    private ImageView ivPhoto;
    private TextView play_time;
    private TextView play_line;
    private TextView total_time;
    
    /**
     * Calls the metrics helper once, before any show, whose sizing reads LandSpaceMetricsUtil
     * values.
     */
    public qucikNextOrBackController(Context context){
        LandSpaceMetricsUtil.getCurrentWindowMetrics(context);
        this.context = context;
    }


    /** 显示快进或快退提示及播放时间 */
    public void show(boolean isNext,String currentTime,String totalTime){
        // All three labels share one text size taken from the video_sound_length_size dimension,
        // and the image is sized as width and height helper values times CURRENT_DENSITY/160,
        // truncated to int.
        if(toast==null){
            toast =  new Toast(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.quick_control, null);
            ivPhoto=(ImageView)layout.findViewById(R.id.ivPhoto);
            play_time=(TextView) layout.findViewById(R.id.play_time);
            play_line=(TextView) layout.findViewById(R.id.play_line);
            total_time=(TextView) layout.findViewById(R.id.total_time);
            play_time.setTextSize(LandSpaceMetricsUtil.getCurrentTextSize(context.getResources().getDimensionPixelSize(R.dimen.video_sound_length_size)));
            total_time.setTextSize(LandSpaceMetricsUtil.getCurrentTextSize(context.getResources().getDimensionPixelSize(R.dimen.video_sound_length_size)));
            play_line.setTextSize(LandSpaceMetricsUtil.getCurrentTextSize(context.getResources().getDimensionPixelSize(R.dimen.video_sound_length_size)));
            
            ViewGroup.LayoutParams ivPhoto_layoutParams=ivPhoto.getLayoutParams();
            ivPhoto_layoutParams.width=(int) (LandSpaceMetricsUtil.getCurrentWidthSize(context.getResources().getDimensionPixelSize(R.dimen.video_img_quick_width))*LandSpaceMetricsUtil.CURRENT_DENSITY/160.0);
            ivPhoto_layoutParams.height=(int) (LandSpaceMetricsUtil.getCurrentHeightSize(context.getResources().getDimensionPixelSize(R.dimen.video_img_quick_height))*LandSpaceMetricsUtil.CURRENT_DENSITY/160.0);
            ivPhoto.setLayoutParams(ivPhoto_layoutParams);
            toast.setView(layout);
            
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // True selects img_next, false selects img_back.
        if(isNext){
            ivPhoto.setImageResource(R.drawable.img_next);
        }else{
            ivPhoto.setImageResource(R.drawable.img_back);
        }
        // Strings are shown exactly as passed, with no formatting; play_line keeps whatever text
        // its layout gives it.
        play_time.setText(currentTime);
        total_time.setText(totalTime);
        toast.show();
       
    }

}
