/*
 * Owns the decode thread and runs a small state machine: PREVIEW while a frame is being read,
 * SUCCESS at start or after a result, and DONE once quitting. Frame requests go to the decode
 * thread's handler, whose decode_failed or decode_succeeded reply comes back here. A failure
 * requests the next frame; a success stops the loop until restart_preview. quitSynchronously stops
 * the preview, ends the decode thread and waits for it.
 */
package cn.prirator.yohogirl.mining.app.zxing.decoding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.mining.app.zxing.camera.CameraManager;
import cn.prirator.yohogirl.ui.MipcaActivityCapture;

import com.google.zxing.Result;

/**
 * Drives the scan loop on the main thread: asks the camera for a frame, lets the decode thread
 * read it, asks again while nothing is found, and hands a found code to the activity.
 */
public final class CaptureActivityHandler extends Handler {

	private final MipcaActivityCapture activity;
	private final DecodeThread decodeThread;
	private State state;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	public CaptureActivityHandler(MipcaActivityCapture activity) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity);
		decodeThread.start();
		// Starting in SUCCESS lets restartPreviewAndDecode pass its check and start the first
		// round.
		state = State.SUCCESS;
		// The preview must be running first, because requestPreviewFrame and requestAutoFocus do
		// nothing otherwise.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.auto_focus:
			// Focus runs again and again while scanning.
			if (state == State.PREVIEW) {
				// Outside PREVIEW, for instance after a result, the focus chain ends here.
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
			break;
		case R.id.restart_preview:
			restartPreviewAndDecode();
			break;
		case R.id.decode_succeeded:
			state = State.SUCCESS;
			Bundle bundle = message.getData();
			// DecodeHandler puts the thumbnail under BARCODE_BITMAP; a message without data gives
			// null.
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(DecodeThread.BARCODE_BITMAP);
			activity.handleDecode((Result) message.obj, barcode);
			break;
		case R.id.decode_failed:
			// Nothing in this frame: the next one is decoded.
			state = State.PREVIEW;
			// The next frame goes straight to the decode thread's handler, without redrawing the
			// viewfinder.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			break;
		case R.id.return_scan_result:
			activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
			activity.finish();
			break;
		default:
			break;
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		// The quit message stops the decode thread's looper, so join returns once that thread
		// ends.
		Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
		quit.sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}
		// A result or failure already on its way is dropped.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		// The check keeps a second round of requests from starting while one is running in
		// PREVIEW, and does nothing after DONE.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}
}
