// Stand-in for the Crashlytics kit, which no registry here serves: once started, it logs an
// uncaught crash and hands it on to the handler that was there before.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics implements Runnable {

	@Override
	public void run() {
		final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable crash) {
				Log.e("Crashlytics", "crash in " + thread.getName(), crash);
				if (before != null) {
					before.uncaughtException(thread, crash);
				}
			}
		});
	}
}
