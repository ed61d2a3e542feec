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
 * tests, and each page they turn there moves the device clock those tests time the app by.
 */
public class MainScreens extends ExternalResource {

	private final List<ActivityController<SlideMenuActivity>> screens = new ArrayList<ActivityController<SlideMenuActivity>>();

	/** Opens the main screen as Robolectric.buildActivity(...).setup() does. */
	public ActivityController<SlideMenuActivity> open(Intent intent) {
		ActivityController<SlideMenuActivity> screen = Robolectric.buildActivity(SlideMenuActivity.class, intent).setup();
		screens.add(screen);
		return screen;
	}

	@Override
	protected void after() {
		for (ActivityController<SlideMenuActivity> screen : screens) {
			if (!screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
	}
}
