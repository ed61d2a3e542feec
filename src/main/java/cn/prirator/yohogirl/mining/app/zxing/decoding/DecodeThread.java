/*
 * Starts a looper thread whose DecodeHandler is built inside run. getHandler blocks on a latch
 * until that handler exists, so other threads can call it right after start without seeing null.
 * The hints limit decoding to QR codes read as UTF-8, and they forward possible finder points to
 * the viewfinder.
 */
package cn.prirator.yohogirl.mining.app.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import cn.prirator.yohogirl.ui.MipcaActivityCapture;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, so the main thread stays free.
 */
final class DecodeThread extends Thread {

	public static final String BARCODE_BITMAP = "barcode_bitmap";

	private final MipcaActivityCapture activity;
	private final Hashtable<DecodeHintType, Object> hints;
	private Handler handler;
	/**
	 * Counted down once, when run has created the handler.
	 */
	private final CountDownLatch handlerInitLatch;

	DecodeThread(final MipcaActivityCapture activity) {
		this.activity = activity;
		handlerInitLatch = new CountDownLatch(1);
		hints = new Hashtable<DecodeHintType, Object>(3);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		// Finder patterns seen on the way are drawn by the viewfinder.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {

			@Override
			public void foundPossibleResultPoint(ResultPoint point) {
				// Called on the decode thread while a frame is being decoded.
				activity.getViewfinderView().addPossibleResultPoint(point);
			}
		});
	}

	Handler getHandler() {
		try {
			// Blocks until run has built the handler; if interrupted, it returns whatever is set,
			// which may be null.
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		// Looper.prepare must come before the handler is created, because the handler binds to
		// this thread's looper.
		Looper.prepare();
		handler = new DecodeHandler(activity, hints);
		handlerInitLatch.countDown();
		Looper.loop();
	}
}
