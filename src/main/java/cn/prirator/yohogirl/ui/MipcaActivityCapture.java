/*
 * Runs a QR scanner activity. CameraManager is initialised in onCreate, the camera driver opens
 * once the preview SurfaceView exists, and a CaptureActivityHandler drives decoding while the
 * camera is open. hasSurface links onResume with the SurfaceHolder callbacks so the camera opens
 * once per surface. onPause quits the handler and closes the driver, so the next onResume starts
 * fresh. Results from the camera and from a picked image decoded on a worker thread both end in
 * handleDecode, which beeps and returns the text.
 */
package cn.prirator.yohogirl.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.mining.app.zxing.camera.CameraManager;
import cn.prirator.yohogirl.mining.app.zxing.decoding.CaptureActivityHandler;
import cn.prirator.yohogirl.mining.app.zxing.view.ViewfinderView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * QR code scanner, started by the side menu for a result. The camera preview runs under the
 * viewfinder until a code is read, or the action bar's picture button picks an image to read.
 * The code's text goes back under "result" with RESULT_OK.
 */
@SuppressLint("NewApi")
public class MipcaActivityCapture extends Activity implements Callback {

	/**
	 * Request code for the gallery pick. onActivityResult acts only on results that carry it.
	 */
	private static final int REQUEST_CODE_PICTURE = 100;
	/**
	 * Passed as both the left and right volume to MediaPlayer.setVolume, which uses a 0 to 1
	 * scale.
	 */
	private static final float BEEP_VOLUME = 0.10f;

	/**
	 * A picked image is scaled down until its longer side is at most this many pixels.
	 */
	private static final int MAX_PICTURE_SIZE = 1024;

	/**
	 * Non-null only while the camera is open. It is created in initCamera after openDriver
	 * succeeds and cleared in onPause. handleDecode uses its null state to choose how to return
	 * the result.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True while the preview surface exists. It is set in surfaceCreated, cleared in
	 * surfaceDestroyed and checked in onResume, so the activity does not wait for a callback that
	 * has already fired.
	 */
	private boolean hasSurface;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on every onResume from the ringer mode. When false, the beep stays silent and, if
	 * no player exists yet, none is created.
	 */
	private boolean playBeep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The viewfinder asks the camera manager for its frame as soon as it draws.
		CameraManager.init(getApplication());
		setContentView(R.layout.activity_capture);
		viewfinderView = (ViewfinderView) findViewById(R.id.qr_codes_viewfinder_view);
		initActionBar();
		hasSurface = false;
	}

	@SuppressLint("InflateParams")
	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		// This call sets the whole option set, so only the custom view shows; title, home and logo
		// are all turned off.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// Inflated with a null parent, so the root's own layout params are dropped; MATCH_PARENT
		// params are set by hand on the next line.
		RelativeLayout customView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.actionbar_qr_view, null);
		customView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		actionBar.setCustomView(customView);
		ImageView backIcon = (ImageView) customView.findViewById(R.id.actionbar_qr_back_icon);
		ImageView picIcon = (ImageView) customView.findViewById(R.id.actionbar_qr_pic_icon);
		backIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		picIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
				pickIntent.setType("image/*");
				startActivityForResult(pickIntent, REQUEST_CODE_PICTURE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.qr_codes_preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// The camera starts once the preview surface exists.
		if (hasSurface) {
			// The surface still exists, so surfaceCreated will not fire for it and the camera is
			// opened here directly.
			initCamera(surfaceHolder);
		} else {
			// Without a surface yet, the camera opens later from surfaceCreated.
			surfaceHolder.addCallback(this);
		}
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate modes turn the beep off.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// The handler is stopped and dropped before the camera driver closes. initCamera
			// builds a new one on the next successful open.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			// The player is kept across pause and resume and released only here.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// A failed open, whether an I/O error or a runtime failure, returns without creating a
			// handler, so nothing is decoded from the camera.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// One handler per open camera; onPause resets it to null.
		if (handler == null) {
			handler = new CaptureActivityHandler(this);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			// The flag is set before initCamera, so a repeated surfaceCreated does not open the
			// driver twice.
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera itself is closed in onPause, not here.
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * A code was read, from the camera (with the frame it was found in) or from a picked image
	 * (barcode null): beep and give its text back.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// Beeps for both camera and picked-image results, but only if playBeep is true and the
		// player was created.
		playBeepSound();
		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", result.getText());
		if (barcode != null) {
			// Camera results also draw the frame they were found in on the viewfinder.
			viewfinderView.drawResultBitmap(barcode);
		}
		if (handler != null) {
			// With a live handler, the result intent is posted to it as a return_scan_result
			// message. Without one, for example when the camera failed to open, the activity
			// returns RESULT_OK and finishes here.
			handler.obtainMessage(R.id.return_scan_result, resultIntent).sendToTarget();
		} else {
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, other request codes and results without a Uri are ignored.
		if (requestCode == REQUEST_CODE_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			final Uri uri = data.getData();
			// Reading a large image takes a while, so it is done off the main thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Decoding runs on the worker thread; only the handleDecode or toast step is
					// posted back with runOnUiThread.
					final Result result = scanningImage(uri);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// A null result covers unreadable files, images without a QR code and
							// codes that fail to decode, and all of them get the same toast.
							if (result != null) {
								handleDecode(result, null);
							} else {
								Toast.makeText(MipcaActivityCapture.this, R.string.qr_codes_picture_nothing, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 * The QR code in the image at uri, or null if it holds none or cannot be read.
	 */
	private Result scanningImage(Uri uri) {
		Bitmap picture;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions into options, without allocating pixels.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inJustDecodeBounds = false;
			// Integer division picks the factor. For example, 4000x3000 gives 4000/1024 = 3, and
			// anything under 2048 on its longer side gives 1 (full size). Failed bounds with 0x0
			// also give 1. BitmapFactory may round the factor down to a power of two.
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_PICTURE_SIZE);
			in = getContentResolver().openInputStream(uri);
			picture = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (IOException e) {
			return null;
		}
		// decodeStream returns null for data it cannot decode as an image.
		if (picture == null) {
			return null;
		}
		int width = picture.getWidth();
		int height = picture.getHeight();
		// One int per pixel feeds RGBLuminanceSource, and the sample size above keeps this array
		// bounded.
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// The hints decode the code's bytes as UTF-8 and make the reader search the image more
		// thoroughly.
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			// QRCodeReader reads QR codes only, not other barcode formats.
			return new QRCodeReader().decode(bitmap, hints);
		} catch (NotFoundException e) {
			// no code in the image
		} catch (ChecksumException e) {
			// a code that cannot be read
		} catch (FormatException e) {
			// a code that cannot be read
		}
		return null;
	}

	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// The hardware volume keys then set the beep's volume.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// MediaPlayer.create returns null if the sound cannot be prepared, which is why
			// playBeepSound checks for null.
			mediaPlayer = MediaPlayer.create(this, R.raw.beep);
			if (mediaPlayer != null) {
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			}
		}
	}

	private void playBeepSound() {
		if (playBeep && mediaPlayer != null) {
			// Rewinds so each decode plays the beep from the start.
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
		}
	}
}
