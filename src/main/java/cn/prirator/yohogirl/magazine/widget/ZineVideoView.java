/*
 * Sets up a VideoView for one region. Looping is applied once the player is prepared, and a click
 * toggles between pause and play. Playback starts at once when autoPlay is set and content names a
 * video.
 */
package cn.prirator.yohogirl.magazine.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import cn.prirator.yohogirl.model.RegionShowInfo;
import cn.prirator.yohogirl.utils.IDFParse;

/**
 * Video region: plays the region's mp4, extracted from the idf, inside the page. autoPlay starts
 * it when the page shows, loop repeats it, a tap pauses or resumes it.
 */
public class ZineVideoView extends VideoView {

	public ZineVideoView(Context context, RegionShowInfo regionInfo) {
		super(context);
		// The flag is read once here; the listener below uses this final copy when preparation
		// ends later.
		final boolean loop = isTrue(regionInfo.getLoop());
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Looping is set on the MediaPlayer, which the listener only receives once
				// preparation ends.
				mp.setLooping(loop);
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPlaying()) {
					pause();
				} else {
					start();
				}
			}
		});
		if (regionInfo.getContent() != null) {
			setVideoPath(IDFParse.getFileFullPath(regionInfo.getContent(), ".mp4"));
			if (isTrue(regionInfo.getAutoPlay())) {
				start();
			}
		}
	}

	/**
	 * "1", or "true" in any case, counts as true; null or anything else, such as "0", counts as
	 * false.
	 */
	static boolean isTrue(String value) {
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}
}
