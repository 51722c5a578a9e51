/*
 * Runs as a plain Java program. main turns off Robolectric's preinstrumented jars, runs the launch
 * test through JUnit, prints each failure's trace and exits with 0 on success and 1 otherwise. The
 * test starts MainActivity, takes the next activity it asked the application to start, builds that
 * class with the same intent, draws its decor view into a bitmap and saves it as a PNG.
 */
package com.garvenex.safeeyes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The start, with Robolectric as the host: opens MainActivity as the launcher would, follows the
 * activity it opens, and writes that screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	public static void main(String[] args) {
		// The property is set before runClasses creates the Robolectric runner.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Loading the class by the started component's name, narrowed to Activity, follows
		// whatever screen MainActivity opens. If no activity was started, next is null and this
		// line throws.
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		View view = screen.getWindow().getDecorView();
		// The decor view has a size only after setup lays it out, and createBitmap rejects a width
		// or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Landed on " + screen.getClass().getSimpleName() + ", target/screen.png");
	}
}
