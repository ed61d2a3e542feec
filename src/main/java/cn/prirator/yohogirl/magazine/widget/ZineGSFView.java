/*
 * Plays frames with a Runnable posted on the view itself: while mPlaying is set, mNextFrame shows
 * the next frame and posts itself again mInterval ms later. startPlay and stopPlay set the flag
 * and manage the posted callback, and attaching to or detaching from the window starts or stops
 * playback. addPictures is shared with ZineEllipticorbitView to load a region's pictures in order.
 */
package cn.prirator.yohogirl.magazine.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.prirator.yohogirl.model.RegionShowInfo;
import cn.prirator.yohogirl.utils.PublicFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Image sequence region: shows the pictures of resList one after the other, interval ms apart.
 * autoPlay starts it when the page shows, loop starts it over after the last frame, otherwise it
 * stops there. A tap starts or stops it.
 */
public class ZineGSFView extends ImageView {

	private final ArrayList<Bitmap> mFrames = new ArrayList<Bitmap>();
	private final long mInterval;
	private final boolean mLoop;
	private final boolean mAutoPlay;
	private int mFrame = 0;
	private boolean mPlaying = false;

	private final Runnable mNextFrame = new Runnable() {
		@Override
		public void run() {
			// A run that was already queued when playback stopped or the frames were cleared ends
			// here without posting again.
			if (!mPlaying || mFrames.size() == 0) {
				return;
			}
			// With 5 frames, at frame 4 a non-looping play stops on the last frame; a looping one
			// shows (4 + 1) % 5 = 0.
			if (mFrame + 1 >= mFrames.size() && !mLoop) {
				mPlaying = false;
				return;
			}
			showFrame((mFrame + 1) % mFrames.size());
			postDelayed(this, mInterval);
		}
	};

	public ZineGSFView(Context context, RegionShowInfo regionInfo, int width, int height) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
		// A missing or non-positive interval falls back to 100 ms.
		mInterval = regionInfo.getInterval() > 0 ? regionInfo.getInterval() : 100;
		mLoop = ZineVideoView.isTrue(regionInfo.getLoop());
		mAutoPlay = ZineVideoView.isTrue(regionInfo.getAutoPlay());
		addPictures(context, regionInfo, mFrames);
		// When no picture could be loaded, showFrame does nothing and the view stays empty.
		showFrame(0);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlaying) {
					stopPlay();
				} else {
					startPlay();
				}
			}
		});
	}

	private void showFrame(int frame) {
		if (frame < mFrames.size()) {
			mFrame = frame;
			setImageBitmap(mFrames.get(frame));
		}
	}

	public void startPlay() {
		if (mFrames.size() > 1) {
			// Starting again from the last frame goes back to the first, so playback always has
			// frames left to show.
			if (mFrame + 1 >= mFrames.size()) {
				showFrame(0);
			}
			mPlaying = true;
			// Removing first keeps repeated startPlay calls from queuing two chains, which would
			// double the frame rate.
			removeCallbacks(mNextFrame);
			postDelayed(mNextFrame, mInterval);
		}
	}

	public void stopPlay() {
		mPlaying = false;
		removeCallbacks(mNextFrame);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoPlay) {
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops before detaching so no frame callback stays queued on the view.
		stopPlay();
		super.onDetachedFromWindow();
	}

	/**
	 * Adds the pictures of the region's resList that can be read to pictures, in order.
	 */
	static void addPictures(Context context, RegionShowInfo regionInfo, List<Bitmap> pictures) {
		List<String> resList = regionInfo.getResList();
		if (resList != null) {
			for (int i = 0; i < resList.size(); i++) {
				// Pictures that fail to load are skipped, so list indexes can differ from resList
				// indexes.
				Bitmap bm = PublicFunction.getBitMapFromFile(context, resList.get(i));
				if (bm != null) {
					pictures.add(bm);
				}
			}
		}
	}

	public void destory() {
		stopPlay();
		// The image is cleared before the bitmaps are recycled, so the view is no longer set to
		// draw one that has been recycled.
		setImageBitmap(null);
		for (int i = 0; i < mFrames.size(); i++) {
			mFrames.get(i).recycle();
		}
		mFrames.clear();
	}
}
