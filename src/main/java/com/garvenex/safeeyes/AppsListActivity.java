/*
 * Asks the package manager for every activity that answers a launcher intent and lists their
 * labels. A tap stores ServiceRun = 1, starts UpdaterServiceManager and opens the chosen activity
 * by its package and class name. The static instance is set in onCreate and cleared in onDestroy,
 * so getInstance reports the screen only while it lives.
 */
package com.garvenex.safeeyes;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the launchable apps. Choosing one turns protection on and opens it.
 */
public class AppsListActivity extends ListActivity {
	private static AppsListActivity instance;
	List<ResolveInfo> apps;

	/**
	 * The live instance, or null when there is none.
	 */
	public static AppsListActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		apps = getPackageManager().queryIntentActivities(launcher, 0);
		List<CharSequence> labels = new ArrayList<CharSequence>();
		for (ResolveInfo app : apps) {
			labels.add(app.loadLabel(getPackageManager()));
		}
		setListAdapter(new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_list_item_1, labels));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Util.setDefaultIntValue(1, "ServiceRun", this);
		startService(new Intent(this, UpdaterServiceManager.class));
		// The position indexes apps directly because onCreate built the labels from apps in the
		// same order, one per entry.
		ActivityInfo app = apps.get(position).activityInfo;
		startActivity(new Intent(Intent.ACTION_MAIN).setClassName(app.packageName, app.name));
	}

	@Override
	protected void onDestroy() {
		// This is cleared before the superclass call, so getInstance already returns null while
		// destruction runs.
		instance = null;
		super.onDestroy();
	}
}
