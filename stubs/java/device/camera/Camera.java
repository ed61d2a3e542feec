/*
 * Stand-in for the device camera (the members of android.hardware.Camera that the QR scanner's
 * CameraManager calls). This host has no camera: the preview shows the picture in the image file
 * that the system property "camera.picture" names, read again for every frame (the preview size
 * is that picture's size when the camera opens; later pictures are scaled to it). Each one-shot
 * preview callback gets it as an NV21 frame about 33 ms later, on the looper of the thread that
 * opened the camera. Without that file the frames are plain grey, 640x480. Auto focus always
 * succeeds.
 */
package device.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Camera {

	public static final String PICTURE_PROPERTY = "camera.picture";

	private static final long FRAME_INTERVAL = 33L;

	private static final int DEFAULT_WIDTH = 640;
	private static final int DEFAULT_HEIGHT = 480;

	private final Handler handler;
	private final int width;
	private final int height;
	private boolean previewing;
	private boolean released;

	/**
	 * The preview size is the picture's size when the camera opens, and stays so.
	 */
	private Camera() {
		Looper looper = Looper.myLooper();
		handler = new Handler(looper != null ? looper : Looper.getMainLooper());
		Bitmap picture = readPicture();
		width = picture == null ? DEFAULT_WIDTH : picture.getWidth();
		height = picture == null ? DEFAULT_HEIGHT : picture.getHeight();
		if (picture != null) {
			picture.recycle();
		}
	}

	public static Camera open() {
		return new Camera();
	}

	public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
		if (released) {
			throw new IOException("camera released");
		}
	}

	public void startPreview() {
		previewing = true;
	}

	public void stopPreview() {
		previewing = false;
		handler.removeCallbacksAndMessages(null);
	}

	public void release() {
		stopPreview();
		released = true;
	}

	public Parameters getParameters() {
		return new Parameters(width, height);
	}

	public void setOneShotPreviewCallback(final PreviewCallback callback) {
		if (!previewing || callback == null) {
			return;
		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (previewing) {
					callback.onPreviewFrame(nextFrame(), Camera.this);
				}
			}
		}, FRAME_INTERVAL);
	}

	public void autoFocus(final AutoFocusCallback callback) {
		if (!previewing) {
			return;
		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (previewing) {
					callback.onAutoFocus(true, Camera.this);
				}
			}
		}, FRAME_INTERVAL);
	}

	private static Bitmap readPicture() {
		String path = System.getProperty(PICTURE_PROPERTY);
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The picture as NV21: a luminance plane of the preview size, then the chroma at half size
	 * (left neutral).
	 */
	private byte[] nextFrame() {
		Bitmap picture = readPicture();
		if (picture != null && (picture.getWidth() != width || picture.getHeight() != height)) {
			picture = Bitmap.createScaledBitmap(picture, width, height, false);
		}
		byte[] frame = new byte[width * height * 3 / 2];
		int[] pixels = new int[width * height];
		if (picture != null) {
			picture.getPixels(pixels, 0, width, 0, 0, width, height);
			picture.recycle();
		}
		for (int i = 0; i < pixels.length; i++) {
			int r = picture == null ? 128 : (pixels[i] >> 16) & 0xff;
			int g = picture == null ? 128 : (pixels[i] >> 8) & 0xff;
			int b = picture == null ? 128 : pixels[i] & 0xff;
			frame[i] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
		}
		for (int i = pixels.length; i < frame.length; i++) {
			frame[i] = (byte) 128;
		}
		return frame;
	}

	public static class Parameters {

		private final Size previewSize;

		Parameters(int width, int height) {
			previewSize = new Size(width, height);
		}

		public Size getPreviewSize() {
			return previewSize;
		}
	}

	public static class Size {

		public int width;
		public int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	public interface PreviewCallback {
		void onPreviewFrame(byte[] data, Camera camera);
	}

	public interface AutoFocusCallback {
		void onAutoFocus(boolean success, Camera camera);
	}
}
