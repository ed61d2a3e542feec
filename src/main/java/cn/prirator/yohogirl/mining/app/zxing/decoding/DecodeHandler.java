/*
 * Runs on the decode thread's looper and handles two messages: decode, which carries a frame and
 * its size, and quit, which ends that looper. Each frame is wrapped as a luminance source by
 * CameraManager, binarised with HybridBinarizer, and read by a MultiFormatReader limited by the
 * hints. The answer goes back to the activity's handler as decode_succeeded, with the Result and a
 * thumbnail, or as decode_failed.
 */
package cn.prirator.yohogirl.mining.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.mining.app.zxing.camera.CameraManager;
import cn.prirator.yohogirl.ui.MipcaActivityCapture;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * Runs on the decode thread: reads one preview frame and tells the activity's handler whether it
 * held a code.
 */
final class DecodeHandler extends Handler {

	private final MipcaActivityCapture activity;
	private final MultiFormatReader multiFormatReader;

	DecodeHandler(MipcaActivityCapture activity, Hashtable<DecodeHintType, Object> hints) {
		multiFormatReader = new MultiFormatReader();
		// The hints are set once and then used for every frame.
		multiFormatReader.setHints(hints);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case R.id.quit:
			// Quitting this looper ends Looper.loop in DecodeThread.run, so the thread finishes
			// and the join in quitSynchronously returns.
			Looper.myLooper().quit();
			break;
		default:
			break;
		}
	}

	/**
	 * @param data   the NV21 preview frame
	 * @param width  its width
	 * @param height its height
	 */
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			// decodeWithState uses the hints set in the constructor rather than setting them on
			// each call.
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// no code in this frame
		} finally {
			// reset clears the reader's state between frames, whether or not a code was found.
			multiFormatReader.reset();
		}

		if (rawResult != null) {
			Message message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			// The thumbnail is a smaller greyscale copy of the frame, rendered from the luminance
			// source.
			bundle.putParcelable(DecodeThread.BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
					source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			// The failure message carries no data; the activity's handler answers by requesting
			// the next frame.
			Message message = Message.obtain(activity.getHandler(), R.id.decode_failed);
			message.sendToTarget();
		}
	}
}
