/*
 * Keeps one shared instance, created by init and returned by get, that wraps a single Camera.
 * Calls follow an order: openDriver with the preview surface, then startPreview. After that,
 * requestPreviewFrame and requestAutoFocus each arm a callback that delivers one result to a
 * Handler and then disarms itself, so callers must ask again for every frame or focus run.
 * stopPreview disarms both callbacks, and closeDriver releases the camera. getFramingRect computes
 * the viewfinder square from the screen size and caches it.
 */
package cn.prirator.yohogirl.mining.app.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Owns the camera for the scanner: opens and closes it, runs the preview, hands single preview
 * frames and auto-focus results to the handlers that ask for them, and knows the framing
 * rectangle that the viewfinder draws.
 */
public final class CameraManager {

	/**
	 * Lower and upper bounds, in pixels, for the side of the framing square.
	 */
	private static final int MIN_FRAME_WIDTH = 240;
	private static final int MAX_FRAME_WIDTH = 720;

	/**
	 * Time between two auto-focus runs.
	 */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Point previewResolution;
	private Rect framingRect;
	private boolean previewing;
	private final PreviewCallback previewCallback;
	private final AutoFocusCallback autoFocusCallback;

	/**
	 * Must run before get(), with the application context (the viewfinder draws from it).
	 */
	public static void init(Context context) {
		// Calling again with the same context keeps the existing instance and its camera state.
		if (cameraManager == null || cameraManager.context != context) {
			cameraManager = new CameraManager(context);
		}
	}

	/**
	 * Null until init has run.
	 */
	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
		previewCallback = new PreviewCallback();
		autoFocusCallback = new AutoFocusCallback();
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		// A second call while the camera is open keeps the existing camera and surface.
		if (camera == null) {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// The preview size is read once here, and every frame later sends it as arg1 and arg2,
			// so the decoder knows the frame's dimensions.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewResolution = new Point(size.width, size.height);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// Setting camera to null makes every other method do nothing until openDriver runs
			// again.
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		// The previewing flag makes repeated start and stop calls do nothing.
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			// Clearing the handlers drops any frame or focus result that arrives after stopping,
			// instead of sending it.
			previewCallback.setHandler(null, 0);
			autoFocusCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to handler as message: obj holds the NV21 bytes, arg1 and arg2
	 * the preview width and height.
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, message);
			// One-shot: the camera calls back for the next frame only, so each further frame needs
			// another request.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusCallback.setHandler(handler, message);
			// Each call runs focus once; the result comes back later through AutoFocusCallback.
			camera.autoFocus(autoFocusCallback);
		}
	}

	/**
	 * A centred square of three quarters of the screen width, in screen pixels.
	 */
	public Rect getFramingRect() {
		// The rectangle is computed on the first call and cached, so later changes to the display
		// metrics do not alter it.
		if (framingRect == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// For example, a screen 1080 wide and 1920 high gives 810, clamped to 720. The left
			// offset is (1080-720)/2 = 180 and the top is (1920-720)/2 = 600, giving the rectangle
			// (180, 600, 900, 1320).
			int width = metrics.widthPixels * 3 / 4;
			if (width < MIN_FRAME_WIDTH) {
				width = MIN_FRAME_WIDTH;
			} else if (width > MAX_FRAME_WIDTH) {
				width = MAX_FRAME_WIDTH;
			}
			int leftOffset = (metrics.widthPixels - width) / 2;
			int topOffset = (metrics.heightPixels - width) / 2;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + width);
		}
		return framingRect;
	}

	/**
	 * The whole preview frame is searched for a code.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// The final false means the frame is not mirrored sideways.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}

	/**
	 * A single callback object is reused for every request; the handler field holds the target of
	 * the next frame only.
	 */
	private final class PreviewCallback implements Camera.PreviewCallback {

		private Handler previewHandler;
		private int previewMessage;

		void setHandler(Handler previewHandler, int previewMessage) {
			this.previewHandler = previewHandler;
			this.previewMessage = previewMessage;
		}

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (previewHandler != null) {
				// The handler is cleared after one send, so an extra callback is ignored until the
				// next request.
				previewHandler.obtainMessage(previewMessage, previewResolution.x, previewResolution.y, data).sendToTarget();
				previewHandler = null;
			}
		}
	}

	private final class AutoFocusCallback implements Camera.AutoFocusCallback {

		private Handler autoFocusHandler;
		private int autoFocusMessage;

		void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
			this.autoFocusHandler = autoFocusHandler;
			this.autoFocusMessage = autoFocusMessage;
		}

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				// The delay of AUTO_FOCUS_INTERVAL_MS spaces focus runs 1.5 s apart when the
				// receiving handler asks again; obj is the Boolean success.
				autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	}
}
