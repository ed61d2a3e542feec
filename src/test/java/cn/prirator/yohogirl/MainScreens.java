/*
 * A JUnit rule for tests that open the main screen. Before each test it resets the app's network
 * and language statics. Tests open the screen through open, which records each controller. After
 * the test, after walks those controllers in opening order and drives pause, stop and destroy on
 * every screen not already destroyed.
 */
package cn.prirator.yohogirl;

import android.content.Intent;

import cn.prirator.yohogirl.ui.SlideMenuActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screens a test opens, closed after it as the end of the app's process closes them. All
 * test classes share one JVM: a main screen left open keeps its banner timers ticking into later
 * tests, and each page they turn there moves the device clock those tests time the app by; the
 * app's statics outlive a test too.
 */
public class MainScreens extends ExternalResource {

	/**
	 * Holds every controller that open returned, so after can reach screens the test never closed
	 * itself.
	 */
	private final List<ActivityController<SlideMenuActivity>> screens = new ArrayList<ActivityController<SlideMenuActivity>>();

	/** The app's statics as a fresh process starts them: the network state the shelf reads, the language the menu reads. */
	@Override
	protected void before() {
		// These run before the test body, so a test that needs a network or a language must set
		// them in its own code after this reset.
		ConfigManager.isNetAvailable = false;
		ConfigManager.NET_TYPE = null;
		YohoBoyApplcation.LAST_LANGUAGE = null;
		YohoBoyApplcation.NOW_LANGUAGE = null;
	}

	/** Opens the main screen as Robolectric.buildActivity(...).setup() does. */
	public ActivityController<SlideMenuActivity> open(Intent intent) {
		// setup() runs the activity through create, start, postCreate, resume and visible, so the
		// screen is fully shown when it is returned.
		ActivityController<SlideMenuActivity> screen = Robolectric.buildActivity(SlideMenuActivity.class, intent).setup();
		screens.add(screen);
		return screen;
	}

	@Override
	protected void after() {
		for (ActivityController<SlideMenuActivity> screen : screens) {
			// Skips screens the test already destroyed itself, so each screen is torn down only
			// once.
			if (!screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
	}
}
