/*
 * Starts the service with a 120 px limit, ServiceRun = 1 and a chosen scene, then lets its
 * real-time timer take pictures while waitFor runs the main looper. With face150, the service must
 * post a foreground notification that opens the apps list and show a too-close alert. CaptureRun
 * must go from 0 to 1 as the alert closes, and MainActivity must then open with the foreground
 * stopped. A farther scene must reset WarnFlag, and another start or a destroy must cancel every
 * timer made.
 */
package com.garvenex.safeeyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

/**
 * The service's timer runs in real time: a capture every 5 s. The limit is 120 px.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdaterServiceManagerTest {
	Application app = RuntimeEnvironment.getApplication();

	private UpdaterServiceManager start(String scene) {
		// The camera reads this property on each picture, so changing it during a test changes
		// what the next capture sees.
		System.setProperty("safeeyes.scene", "src/test/scenes/" + scene + ".jpg");
		Util.setDefaultIntValue(120, "MaxEyeWidth", app);
		Util.setDefaultIntValue(1, "ServiceRun", app);
		return Robolectric.buildService(UpdaterServiceManager.class).create().startCommand(0, 0).get();
	}

	/** Runs what the service hands to the main thread until the condition holds. */
	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Waiting fails through the assertion after 60 s, far beyond the 5 s capture period.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(100);
			// Work the service posts to the main thread runs only when the looper is idled here.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void tooCloseWarnsThenExits() throws Exception {
		ActivityController<AppsListActivity> list = Robolectric.buildActivity(AppsListActivity.class).setup();
		UpdaterServiceManager service = start("face150");
		assertEquals(1337, shadowOf(service).getLastForegroundNotificationId());
		Notification note = shadowOf(service).getLastForegroundNotification();
		assertEquals(AppsListActivity.class.getName(),
				shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You are too close to the screen, please move it further from your face.",
				shadowOf(alert).getMessage());
		assertEquals(0, Util.getDefaultIntValue("CaptureRun", app));
		waitFor(() -> !alert.isShowing());
		assertEquals(1, Util.getDefaultIntValue("CaptureRun", app));

		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(service).isForegroundStopped());
		list.destroy();
	}

	@Test
	public void movingAwayResetsTheWarningLevel() throws Exception {
		UpdaterServiceManager service = start("face150");
		// face150 is over the 120 px limit and face80 is under it, so WarnFlag should rise to 1
		// and then fall back to 0.
		waitFor(() -> service.WarnFlag == 1);
		System.setProperty("safeeyes.scene", "src/test/scenes/face80.jpg");
		waitFor(() -> service.WarnFlag == 0);
		// The service is never destroyed in this test, so its timer is cancelled by hand.
		service.captureTimer.cancel();
	}

	@Test
	public void anotherStartOrTheEndCancelsTheRunningTimer() {
		UpdaterServiceManager service = start("face100");
		Timer first = service.captureTimer;
		service.onStartCommand(null, 0, 0);
		Timer second = service.captureTimer;
		service.onDestroy();
		for (Timer timer : new Timer[] {first, second}) {
			// Scheduling on a cancelled Timer throws IllegalStateException, so each throw shows
			// that timer was cancelled.
			assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 0));
		}
	}
}
