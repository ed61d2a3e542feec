package cn.prirator.yohogirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.prirator.yohogirl.ui.MipcaActivityCapture;
import cn.prirator.yohogirl.ui.SlideMenuActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import device.camera.Camera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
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

import stubserver.StubServer;

/** The QR scanner reads the camera's frames and picked pictures; codes are made with zxing's encoder. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

	@Rule
	public MainScreens screens = new MainScreens();

	private static final String TEXT = "http://www.example.com/issue/42?from=qr";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void tearDown() {
		System.clearProperty(Camera.PICTURE_PROPERTY);
	}

	/** A 300 x 300 picture: the code of text, or plain white when text is null. */
	private File picture(String name, String text) throws Exception {
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		BitMatrix matrix = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				image.setRGB(x, y, matrix != null && matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		File file = folder.newFile(name);
		ImageIO.write(image, "png", file);
		return file;
	}

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** Opens the scanner from the side menu and lets its preview surface appear, as the device would. */
	private MipcaActivityCapture startScanner() {
		SlideMenuActivity menu = screens.open(null).get();
		menu.findViewById(R.id.home_sancer_image).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup().get();
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.qr_codes_preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
			callback.surfaceCreated(holder);
		}
		return activity;
	}

	/** Runs the main looper for about ms milliseconds of frames, or until the scanner finishes. */
	private static void run(Activity activity, long ms) throws InterruptedException {
		for (long t = 0; t < ms && !activity.isFinishing(); t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
	}

	@Test
	public void scanKeepsReadingFramesUntilOneHoldsACodeThenBeepsAndReturnsItsText() throws Exception {
		File blank = picture("blank.png", null);
		File code = picture("code.png", TEXT);
		final ShadowMediaPlayer[] beep = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> beep[0] = shadow);
		System.setProperty(Camera.PICTURE_PROPERTY, blank.getPath());
		MipcaActivityCapture activity = startScanner();

		run(activity, 1000);
		assertFalse(activity.isFinishing());

		System.setProperty(Camera.PICTURE_PROPERTY, code.getPath());
		run(activity, 10000);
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
		activity.getActionBar().getCustomView().findViewById(R.id.actionbar_qr_pic_icon).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blank)));
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			run(activity, 20);
		}
		assertEquals(activity.getString(R.string.qr_codes_picture_nothing), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(code)));
		run(activity, 4000);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(TEXT, shadow.getResultIntent().getStringExtra("result"));
	}
}
