/*
 * Drives the QR scanner screen under Robolectric. It opens the scanner from the side menu and
 * fakes the preview surface so the camera opens, then feeds the scanner either camera frames or
 * picked pictures. Pictures are PNG files drawn from zxing's encoder into a temporary folder.
 * frame turns one into an NV21 buffer sized to the opened camera's preview, and run pushes that
 * buffer into the shadow camera while advancing the main looper. startScanner must come first in
 * each test, since frame and run both read the camera field it sets.
 */
package cn.prirator.yohogirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.prirator.yohogirl.mining.app.zxing.camera.CameraManager;
import cn.prirator.yohogirl.ui.MipcaActivityCapture;
import cn.prirator.yohogirl.ui.SlideMenuActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The QR scanner reads the camera's frames and picked pictures; codes are made with zxing's encoder. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

	@Rule
	public MainScreens screens = new MainScreens();

	/**
	 * Both tests expect this exact string back in the "result" extra, so encoding and decoding
	 * must round-trip it unchanged, query string included.
	 */
	private static final String TEXT = "http://www.example.com/issue/42?from=qr";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The camera that the scanner opened: ShadowCamera stands in for the device behind it. */
	private Camera camera;

	/** A 300 x 300 picture: the code of text, or plain white when text is null. */
	private File picture(String name, String text) throws Exception {
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		// With null text the matrix stays null and the null check in the loop paints every pixel
		// white, which gives a picture that holds no code.
		BitMatrix matrix = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				// Set modules become black and the rest white; the matrix was requested at 300 x
				// 300, so get(x, y) stays within its bounds for every pixel of the image.
				image.setRGB(x, y, matrix != null && matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		File file = folder.newFile(name);
		ImageIO.write(image, "png", file);
		return file;
	}

	/** The picture as an NV21 preview frame of the camera's preview size, at its top left on white; chroma neutral. */
	private byte[] frame(File picture) throws Exception {
		BufferedImage image = ImageIO.read(picture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 is a full-size luminance plane followed by interleaved chroma at half the height,
		// so a 640 x 480 preview needs 640*480*3/2 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int i = 0; i < frame.length; i++) {
			// Index i is column i % width and row i / width; rows at or past the preview height
			// lie in the chroma part and get the neutral 128, and luminance outside the 300 x 300
			// corner is white 255.
			int x = i % size.width, y = i / size.width;
			// black and white: the blue channel is the luminance
			frame[i] = (byte) (y >= size.height ? 128 : x < 300 && y < 300 ? image.getRGB(x, y) & 0xff : 255);
		}
		return frame;
	}

	@BeforeClass
	public static void server() {
		// Started once for the class, before the rule opens the main screen in each test.
		StubServer.start();
	}

	/** Opens the scanner from the side menu and lets its preview surface appear, as the device would. */
	private MipcaActivityCapture startScanner() {
		SlideMenuActivity menu = screens.open(null).get();
		menu.findViewById(R.id.home_sancer_image).performClick();
		// The click only records the intent in the shadow; the scanner is built from that intent
		// by hand, so it gets whatever extras the menu put there.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup().get();
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.qr_codes_preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// The fake holder creates no surface of its own, so each registered callback's
		// surfaceCreated is called here; the loop walks an array snapshot of the callbacks.
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
			callback.surfaceCreated(holder);
		}
		// CameraManager's private camera field is read by reflection after the callbacks have run,
		// so it holds what they opened.
		camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		return activity;
	}

	/** Runs the main looper for about ms milliseconds, the camera showing frame (if any), or until the scanner finishes. */
	private void run(Activity activity, long ms, byte[] frame) throws InterruptedException {
		// Each pass advances 20 ms of looper time, so 1000 ms means at most 50 passes; the loop
		// ends early once the activity is finishing, which is how a decoded code stops it.
		for (long t = 0; t < ms && !activity.isFinishing(); t += 20) {
			if (frame != null) {
				// The same frame is handed to the camera's preview callback on every pass.
				shadowOf(camera).invokePreviewCallback(frame);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// A short real sleep lets work off the main thread progress between looper steps.
			Thread.sleep(5);
		}
	}

	@Test
	public void scanKeepsReadingFramesUntilOneHoldsACodeThenBeepsAndReturnsItsText() throws Exception {
		final ShadowMediaPlayer[] beep = new ShadowMediaPlayer[1];
		// Every data source reports a 100 ms duration, so the beep player can be prepared and
		// started under the shadow.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// The listener keeps the shadow of the most recently created player, which is the one
		// asserted to be started.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> beep[0] = shadow);
		MipcaActivityCapture activity = startScanner();

		// A full second of blank frames must leave the scanner running.
		run(activity, 1000, frame(picture("blank.png", null)));
		assertFalse(activity.isFinishing());

		// Up to ten seconds of frames holding the code; run returns as soon as the scanner
		// finishes.
		run(activity, 10000, frame(picture("code.png", TEXT)));
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(TEXT, shadow.getResultIntent().getStringExtra("result"));
		assertNotNull(beep[0]);
		assertEquals(ShadowMediaPlayer.State.STARTED, beep[0].getState());
	}

	@Test
	public void pictureWithoutACodeShowsNothingFoundAndOneWithACodeReturnsItsText() throws Exception {
		File blank = picture("blank.png", null);
		File code = picture("code.png", TEXT);
		MipcaActivityCapture activity = startScanner();
		// The picture icon sits in the action bar's custom view, not in the content layout, and
		// starts a picker for a result.
		activity.getActionBar().getCustomView().findViewById(R.id.actionbar_qr_pic_icon).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		// The result is handed back through the shadow with a file URI; the loop steps the looper
		// in 20 ms slices, at most 200 times, until a toast appears.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blank)));
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			run(activity, 20, null);
		}
		assertEquals(activity.getString(R.string.qr_codes_picture_nothing), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(code)));
		// No frame is passed here, so only the looper runs, for up to four seconds or until the
		// scanner finishes.
		run(activity, 4000, null);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(TEXT, shadow.getResultIntent().getStringExtra("result"));
	}
}
