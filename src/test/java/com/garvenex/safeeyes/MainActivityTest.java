/*
 * Each test starts from a MainActivity set up in a field initializer and reads launches from
 * Robolectric's record of started activities. A first run must open CameraActivity and store
 * cameraSetupKey = 1. A resume with CaptureRun = 1 must open the apps list and reset CaptureRun to
 * 0. Install and setup must open HomeActivity and put CameraSetup on a back stack named menu.
 */
package com.garvenex.safeeyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.FragmentManager;
import android.os.Looper;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	MainActivity main = controller.get();

	private String opened() {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstRunOpensCalibrationThenTheAppsList() {
		assertEquals(CameraActivity.class.getName(), opened());
		assertEquals(1, Util.getDefaultIntValue("cameraSetupKey", main));
		Util.setDefaultIntValue(1, "CaptureRun", main);
		controller.pause().resume();
		assertEquals(AppsListActivity.class.getName(), opened());
		assertEquals(0, Util.getDefaultIntValue("CaptureRun", main));
	}

	@Test
	public void installOpensHomeAndSetupShowsCameraSetup() {
		// Takes the launch made during setup off the record, so the next opened() returns the one
		// made by the install button.
		opened();
		main.findViewById(R.id.install).performClick();
		assertEquals(HomeActivity.class.getName(), opened());
		main.findViewById(R.id.setup).performClick();
		// The fragment transaction runs on the main looper, so the looper is idled before the
		// container is checked.
		shadowOf(Looper.getMainLooper()).idle();
		FragmentManager fragments = main.getFragmentManager();
		assertTrue(fragments.findFragmentById(R.id.container) instanceof CameraSetup);
		assertEquals("menu", fragments.getBackStackEntryAt(0).getName());
	}

	@Test
	public void optionsMenuHandlesSettings() {
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		MenuItem settings = menu.findItem(R.id.action_settings);
		assertEquals("Settings", settings.getTitle());
		assertTrue(main.onOptionsItemSelected(settings));
	}
}
