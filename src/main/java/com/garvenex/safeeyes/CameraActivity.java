/*
 * Shows the calibration fragment in the container, adding it only on a fresh start, since a
 * recreated activity gets its fragment restored.
 */
package com.garvenex.safeeyes;

import android.app.Activity;
import android.os.Bundle;

/**
 * First-run screen: shows CameraSetup.
 */
public class CameraActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, new CameraSetup()).commit();
		}
	}
}
