/*
 * Plays one audio file at a time through a single MediaPlayer kept in static fields, so every
 * instance shares the same player, playing flag and last path. Calling startPlay again with the
 * path that is playing stops it. Any other path stops the current sound, builds a fresh player
 * with a completion listener, sets the source and prepares it synchronously before starting.
 */
package cn.prirator.yohogirl.magazine.utils;

import android.media.MediaPlayer;

import cn.prirator.yohogirl.utils.IDFParse;
import cn.prirator.yohogirl.utils.PublicFunction;

import java.io.IOException;

public class AudioUtil {
	private static MediaPlayer mediaPlayer;
	private static boolean isPlaying;
	private static String mOldResPath;

	public AudioUtil() {
		PublicFunction.checkSDCardFolder();
	}

	public void startPlayByIDF(String idfAudioSource) {
		if (idfAudioSource != null && idfAudioSource.length() > 0) {
			String audioPath = IDFParse.getFileFullPath(idfAudioSource,
					".mp3");
			startPlay(audioPath);
		}
	}

	public void startPlay(String audioPath) {
		if (audioPath == null) {
			return;
		}
		// A second call with the path last started, while it still plays, stops it instead of
		// restarting.
		if (audioPath.equals(mOldResPath) && isPlaying) {
			stopPlay();
		} else {
			if (isPlaying) {
				stopPlay();
			}
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				completion();
				setDataSource(audioPath);
			}
			try {
				mediaPlayer.prepare();
				mediaPlayer.seekTo(0);
				mediaPlayer.start();
				isPlaying = true;
			} catch (IOException e) {
				e.printStackTrace();
				// On failure the player is released and cleared, so the next call builds a new
				// one. isPlaying stays false here because any earlier playback was already stopped
				// above.
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			// The path is recorded even when preparing failed.
			mOldResPath = audioPath;
		}
	}

	public void stopPlay() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			isPlaying = false;
		}
	}

	public void setDataSource(String audioPath) {
		try {
			mediaPlayer.setDataSource(audioPath);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void completion() {
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Nulling the shared field here lets the next startPlay create a new player rather
				// than touch a released one.
				mediaPlayer.release();
				mediaPlayer = null;
				isPlaying = false;
			}
		});
	}
}
