/*
 * Draws a filled right triangle in a square 50 × CURRENT_DENSITY/160 px on each side, coloured by
 * the channel set through setChannelId. onMeasure forces that square size and onDraw picks the
 * colour on every draw, so until setChannelId is called the colour is channel_home.
 */
package cn.prirator.yohogirl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.model.ContentInfoV2;
import cn.prirator.yohogirl.util.MetricsUtil;

public class FlowRightBottomView extends View{

    private Context mContext;
    private Paint mPaint;
    private Path mPath2;
    private int mFillColor;
    private String channelId;
    private ContentInfoV2 info;

    /**
     * Each constructor calls MetricsUtil.getCurrentWindowMetrics before init, ahead of the reads
     * of MetricsUtil.CURRENT_DENSITY in onMeasure and onDraw.
     */
    public FlowRightBottomView(Context context) {
        super(context);
        mContext = context;
        MetricsUtil.getCurrentWindowMetrics(context);
        init(context);
    }

    public FlowRightBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MetricsUtil.getCurrentWindowMetrics(context);
        this.mContext = context;
        init(mContext);
    }

    public FlowRightBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MetricsUtil.getCurrentWindowMetrics(context);
        this.mContext = context;
        init(mContext);
    }
    /**
     * Returns a color resource id, not a color value; null, empty or "null" ids give channel_home,
     * and a non-numeric id makes Integer.parseInt throw NumberFormatException.
     */
    public int setFillColor(String channelId){
        int color = R.color.channel_home;
        if(channelId == null || "".equals(channelId) || "null".equals(channelId)) return color;
        switch(Integer.parseInt(channelId)){
            // Id 300 takes its colour from the stored ContentInfoV2's own channel id, so
            // setChannelId must have supplied a non-null info.
            case 300:
                    color = setFillColor(info.getChannelID());
                break;
            case 308:
                color = R.color.channel_magazine;
                break;
            case 306:
                color = R.color.channel_lifestyle;
                break;
            case 302:
                color = R.color.channel_fashion;
                break;
            case 104:
                color = R.color.channel_video;
                break;
            case 303:     //美 妆
                color = R.color.channel_beauty;
                break;
            case 304:
                color = R.color.channel_sports;
                break;
            case 309:
            case 310:
            case 108001001:
            case 108001002:
            case 108001003:
                color = R.color.channel_video;
                break;
            // Unlisted ids keep channel_home.
            default: 
                break;
        }
        return color;
    }
    /**
     * @param channId
     * 手动设置当前的channelId
     */
    public void setChannelId(String channId , ContentInfoV2 info) {
        this.channelId = channId;
        this.info = info;
    }

    /**
     * 初始化操作
     * @param context
     */
    private void init(Context context){
        mPaint = new Paint();
        mPath2 = new Path();
    }

    /**
     * 画出来三角形
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on each draw, so a new channel id shows once the view is redrawn.
        mFillColor = setFillColor(channelId);
        mPaint.setColor(mContext.getResources().getColor(mFillColor));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Vertices (0,s), (s,s) and (s,0) fill the lower-right half of the square; with density
        // 480, s is 480*50/160 = 150 px.
        mPath2.moveTo(0, (int)(MetricsUtil.CURRENT_DENSITY*50.0/160.0));
        mPath2.lineTo((int)(MetricsUtil.CURRENT_DENSITY*50.0/160.0), (int)(MetricsUtil.CURRENT_DENSITY*50.0/160.0));
        mPath2.lineTo((int)(MetricsUtil.CURRENT_DENSITY*50.0/160.0),  0);
        mPath2.close();
        canvas.drawPath(mPath2, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Apart from the super call the parent's measure specs are ignored; the size is always the
        // fixed square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension((int)(MetricsUtil.CURRENT_DENSITY*50.0/160.0), (int)(MetricsUtil.CURRENT_DENSITY*50.0/160.0));
    }
}
