/*
 * Registers two launcher apps with Robolectric's package manager and builds the list screen. It
 * checks that the screen becomes the instance and shows both labels. Tapping Maps must store
 * ServiceRun = 1, start UpdaterServiceManager and open Maps' main class. Destroying the screen
 * must clear the instance, and HomeActivity, which adds nothing, must show the same labels.
 */
package com.garvenex.safeeyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsListActivityTest {

	/**
	 * Reads each adapter item's text in list order, so an index into the result is also a list
	 * position.
	 */
	private List<String> labels(AppsListActivity activity) {
		ListAdapter adapter = activity.getListAdapter();
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			labels.add(adapter.getItem(i).toString());
		}
		return labels;
	}

	@Test
	public void choosingAnAppTurnsProtectionOnAndOpensIt() {
		for (String name : new String[] {"Mail", "Maps"}) {
			ResolveInfo app = new ResolveInfo();
			app.nonLocalizedLabel = name;
			app.activityInfo = new ActivityInfo();
			app.activityInfo.packageName = "com.example." + name;
			app.activityInfo.name = "com.example." + name + ".Main";
			// Each app is registered under an intent matching the one onCreate queries, launcher
			// category included, or the query would not return it.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);
		}
		ActivityController<AppsListActivity> controller = Robolectric.buildActivity(AppsListActivity.class).setup();
		AppsListActivity list = controller.get();
		assertSame(list, AppsListActivity.getInstance());
		List<String> labels = labels(list);
		// This uses containsAll rather than equality, since other launchable activities may also
		// be listed.
		assertTrue(labels.containsAll(List.of("Mail", "Maps")));

		// The position is taken from the labels, so the click hits Maps wherever it sorts.
		list.getListView().performItemClick(null, labels.indexOf("Maps"), 0);
		assertEquals(1, Util.getDefaultIntValue("ServiceRun", list));
		assertEquals(UpdaterServiceManager.class.getName(),
				shadowOf(list).getNextStartedService().getComponent().getClassName());
		assertEquals("com.example.Maps.Main", shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		controller.destroy();
		assertNull(AppsListActivity.getInstance());

		assertEquals(labels, labels(Robolectric.buildActivity(HomeActivity.class).setup().get()));
	}
}
