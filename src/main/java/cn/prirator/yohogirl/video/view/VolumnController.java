/*
 * Shows a volume overlay as a custom left-aligned Toast holding a vertical seek bar, a speaker
 * icon and a percentage label. Both show overloads build the Toast and look up its child views
 * lazily on the first call, so these fields stay null until then, and every later call only
 * refreshes the icon, label and bar. The two-argument show also starts a Timer that re-shows the
 * Toast after 3000 ms, and cancel hides the Toast and stops that repetition.
 */
package cn.prirator.yohogirl.video.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.prirator.yohogirl.R;

import java.util.Timer;
import java.util.TimerTask;

public class VolumnController {

    private Context context;
    private Toast toast;
    private ImageView ivSoundBar;
    private VerticalSeekBar vsSoundSeekBar;
    private TextView tvSoundlengh;
    private Timer timer;
    /**
     * Read by the Timer task's loop as its exit condition; show sets it true and cancel sets it
     * false.
     */
    private boolean isRunning=true;
    
    public VolumnController(Context context){
        // Runs once per controller, ahead of the sizing in show that reads LandSpaceMetricsUtil
        // values.
        LandSpaceMetricsUtil.getCurrentWindowMetrics(context);
        this.context = context;
    }
    
    /**
     * hide the volume controller
     */
    public void cancel() {
        // With no Toast built there is also no Timer, because both show overloads create the Toast
        // before any Timer, so nothing needs stopping.
        if(toast!=null){
            toast.cancel();
            if(timer!=null){
                isRunning=false;
                timer.cancel();
            }
        }
    }

    /** 显示音量，3秒后持续重复显示，直到调用cancel */
    public void show(float progress ,int duration){
        // Whichever overload runs first fixes the Toast's duration for the controller's lifetime:
        // this one sets LENGTH_LONG, the one-argument overload sets LENGTH_SHORT, and neither
        // resets it later.
        if(toast==null){
            toast =  new Toast(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.sound_seekbar, null);
            vsSoundSeekBar = (VerticalSeekBar)layout.findViewById(R.id.vs_seekbar);
            ivSoundBar=(ImageView) layout.findViewById(R.id.ivSoundBar);
            tvSoundlengh=(TextView) layout.findViewById(R.id.tvSoundlengh);
            
            vsSoundSeekBar.setThumb(new BitmapDrawable(VideoActivity.getThumb(context)));
            ViewGroup.LayoutParams iv_sound_layoutParams=ivSoundBar.getLayoutParams();
            // Each size is a helper-scaled dimension multiplied by CURRENT_DENSITY/160 and
            // truncated to int; with a density of 320 the factor is 2, so a scaled value of 24
            // becomes 48 px.
            iv_sound_layoutParams.width=(int)(LandSpaceMetricsUtil.getCurrentWidthSize(context.getResources().getDimensionPixelSize(R.dimen.video_img_sound_width))*LandSpaceMetricsUtil.CURRENT_DENSITY/160.0);
            iv_sound_layoutParams.height=(int)(LandSpaceMetricsUtil.getCurrentHeightSize(context.getResources().getDimensionPixelSize(R.dimen.video_img_sound_height))*LandSpaceMetricsUtil.CURRENT_DENSITY/160.0);
            ivSoundBar.setLayoutParams(iv_sound_layoutParams);
            ViewGroup.LayoutParams vsSoundSeekBar_layoutParams=vsSoundSeekBar.getLayoutParams();
            // The bar's width is scaled with the height helper from a literal 32 rather than from
            // a dimension resource.
            vsSoundSeekBar_layoutParams.width=(int)(LandSpaceMetricsUtil.getCurrentHeightSize(32)*LandSpaceMetricsUtil.CURRENT_DENSITY/160.0);
            vsSoundSeekBar_layoutParams.height=(int)(LandSpaceMetricsUtil.getCurrentHeightSize(context.getResources().getDimensionPixelSize(R.dimen.video_seekbar_height))*LandSpaceMetricsUtil.CURRENT_DENSITY/160.0);
            vsSoundSeekBar.setLayoutParams(vsSoundSeekBar_layoutParams);
            tvSoundlengh.setTextSize(LandSpaceMetricsUtil.getCurrentTextSize(context.getResources().getDimensionPixelSize(R.dimen.video_sound_length_size)));
            
            toast.setView(layout);
            toast.setGravity(Gravity.LEFT, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        
        // Zero or negative progress shows the muted icon and hides the label; otherwise the label
        // shows the truncated value, so 42.7 gives "42%" and the bar is set to 42.
        if(progress <=0 ){
            ivSoundBar.setImageResource(R.drawable.video_sound_nohave);
            tvSoundlengh.setVisibility(View.GONE);
        }else {
            ivSoundBar.setImageResource(R.drawable.video_sound_have);
            tvSoundlengh.setVisibility(View.VISIBLE);
            tvSoundlengh.setText(String.valueOf((int)progress)+"%");
        }
        vsSoundSeekBar.setProgress((int)progress);
        toast.show();
        // Each call replaces the Timer with a new one. After 3000 ms it keeps calling toast.show
        // until cancel sets isRunning to false or a later call replaces the Timer.
        isRunning=true;
        // Timer.cancel does not stop a task that is already running, which is why the loop below
        // also compares the field with its own Timer.
        if(timer!=null){
            timer.cancel();
        }
        timer =new Timer();
        // Captured so the task can tell whether it still belongs to the latest call.
        final Timer currentTimer = timer;
        timer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                // Loops with no pause, calling toast.show until the exit test fails.
                while(isRunning && timer==currentTimer){
                    toast.show();
                }
            }
        }, 3000);
    }
    /** 显示 */
    public void show(float progress ){
        if(toast==null){
            toast =  new Toast(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.sound_seekbar, null);
            vsSoundSeekBar = (VerticalSeekBar)layout.findViewById(R.id.vs_seekbar);
            ivSoundBar=(ImageView) layout.findViewById(R.id.ivSoundBar);
            tvSoundlengh=(TextView) layout.findViewById(R.id.tvSoundlengh);
            
            vsSoundSeekBar.setThumb(new BitmapDrawable(VideoActivity.getThumb(context)));
            ViewGroup.LayoutParams iv_sound_layoutParams=ivSoundBar.getLayoutParams();
            iv_sound_layoutParams.width=(int)(LandSpaceMetricsUtil.getCurrentWidthSize(context.getResources().getDimensionPixelSize(R.dimen.video_img_sound_width))*LandSpaceMetricsUtil.CURRENT_DENSITY/160.0);
            iv_sound_layoutParams.height=(int)(LandSpaceMetricsUtil.getCurrentHeightSize(context.getResources().getDimensionPixelSize(R.dimen.video_img_sound_height))*LandSpaceMetricsUtil.CURRENT_DENSITY/160.0);
            ivSoundBar.setLayoutParams(iv_sound_layoutParams);
            ViewGroup.LayoutParams vsSoundSeekBar_layoutParams=vsSoundSeekBar.getLayoutParams();
            vsSoundSeekBar_layoutParams.width=(int)(LandSpaceMetricsUtil.getCurrentHeightSize(32)*LandSpaceMetricsUtil.CURRENT_DENSITY/160.0);
            vsSoundSeekBar_layoutParams.height=(int)(LandSpaceMetricsUtil.getCurrentHeightSize(context.getResources().getDimensionPixelSize(R.dimen.video_seekbar_height))*LandSpaceMetricsUtil.CURRENT_DENSITY/160.0);
            vsSoundSeekBar.setLayoutParams(vsSoundSeekBar_layoutParams);
            tvSoundlengh.setTextSize(LandSpaceMetricsUtil.getCurrentTextSize(context.getResources().getDimensionPixelSize(R.dimen.video_sound_length_size)));
            
            toast.setView(layout);
            toast.setGravity(Gravity.LEFT, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        
        if(progress <=0 ){
            ivSoundBar.setImageResource(R.drawable.video_sound_nohave);
            tvSoundlengh.setVisibility(View.GONE);
        }else {
            ivSoundBar.setImageResource(R.drawable.video_sound_have);
            tvSoundlengh.setVisibility(View.VISIBLE);
            tvSoundlengh.setText(String.valueOf((int)progress)+"%");
        }
        vsSoundSeekBar.setProgress((int)progress);
        toast.show();
    }

}
