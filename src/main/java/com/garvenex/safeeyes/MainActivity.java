/*
 * Shows the start screen and, on every resume, sends the user on to the camera setup or the app
 * list. It hosts PlaceholderFragment, whose two buttons open HomeActivity or swap in CameraSetup
 * through GoHome and goScreen. The choice of screen rests on the cameraSetupKey preference, read
 * and written through Util. UpdaterServiceManager also sets that preference before it reopens this
 * activity.
 */
package com.garvenex.safeeyes;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends Activity {
	public Rect xRect;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_main);
		// On recreation the FragmentManager restores the fragment it already had, so adding one
		// again would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here and nothing else happens.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Replaces whatever fragment fills the container and records the step on the back stack under
	 * tag, so Back returns to the previous screen; commitAllowingStateLoss lets the swap run even
	 * after state has been saved.
	 */
	void goScreen(Fragment fr, String tag) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.container, fr, tag);
		fragmentTransaction.addToBackStack(tag);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Fragment transactions must run on the main thread, so the swap to CameraSetup is posted
	 * there.
	 */
	public void GoHome() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Fragment fr = new CameraSetup();
				String tag = "menu";
				goScreen(fr, tag);
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("main", "main resume");
		// set stop capture
		Util.setDefaultIntValue(0, "CaptureRun",this);
		int setup = Util.getDefaultIntValue("cameraSetupKey",this);
		Log.e("main","default=" + setup);
		// The key is set to 1 before CameraActivity opens, so the camera screen appears only while
		// it is 0. On the first resume setup is 0, so 1 is written and CameraActivity opens; on
		// the next resume setup is 1 and AppsListActivity opens.
		if (setup > 0) {
			Intent i = new Intent(this, AppsListActivity.class);
			startActivity(i);
		} else {
			Util.setDefaultIntValue(1, "cameraSetupKey",this);
			Intent i = new Intent(this, CameraActivity.class);
			startActivity(i);
		}

	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		MainActivity ma;
		Button install;
		Button setup;

		View.OnClickListener myhandler = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are matched by identity against the two buttons stored in onCreateView,
				// which runs before any click can arrive.
				if (v == install) {
					Intent i = new Intent(ma, HomeActivity.class);
					startActivity(i);
				}
				if (v == setup) {
					ma.GoHome();
				}
			}
		};

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The cast requires the host activity to be a MainActivity, because setup clicks call
			// its GoHome.
			ma = (MainActivity) getActivity();
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			install = (Button) rootView.findViewById(R.id.install);
			install.setOnClickListener(myhandler);

			setup = (Button) rootView.findViewById(R.id.setup);
			setup.setOnClickListener(myhandler);

			return rootView;
		}
	}
}
