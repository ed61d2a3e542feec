/*
 * Fills the room its parent gives, then narrows one side so the video keeps its own
 * width-to-height ratio. setVideoWidth and setVideoHeight store the video's size and ask for a new
 * layout; onMeasure uses both once they are above zero.
 */
package cn.prirator.yohogirl.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that takes all the room its parent gives. Once the video's own size is known
 * (setVideoWidth/setVideoHeight from onPrepared), the picture keeps its ratio inside that room.
 */
public class FullScreenVideoView extends VideoView {

	/**
	 * Video size in pixels; while either is 0 the view keeps the parent's full room.
	 */
	private int videoWidth;
	private int videoHeight;

	public FullScreenVideoView(Context context) {
		super(context);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
		requestLayout();
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a default of 0, an UNSPECIFIED spec gives 0, which skips the ratio step below.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		// All four sizes must be positive, so neither division below can be by zero.
		if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
			// e.g. a 640x360 video in a 1920x1200 room is shown 1920x1080
			if (videoWidth * height > width * videoHeight) {
				// The video is relatively wider than the room, so the width stays and the height
				// shrinks; the ratios are compared by multiplying across, so no floats are used,
				// and the division rounds down.
				height = width * videoHeight / videoWidth;
			} else {
				// The video is relatively taller (or the ratios are equal), so the height stays
				// and the width shrinks.
				width = height * videoWidth / videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}
}
