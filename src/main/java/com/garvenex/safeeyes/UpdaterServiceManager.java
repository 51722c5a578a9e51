/*
 * Runs in the foreground and polls every 5 s. While ServiceRun and CaptureRun are both non-zero,
 * it calls Capture.captureNow and compares EyeWidth with MaxEyeWidth, which PhotoHandler writes.
 * Each tick whose EyeWidth is larger raises WarnFlag; a smaller reading resets it to 0. On the
 * following tick, levels 1, 3 and 5 show a system alert on the main thread, and level 7 stops the
 * timers and reopens MainActivity. While an alert shows, CaptureRun is 0; a 3 s timer dismisses it
 * and sets CaptureRun back to 1.
 */
package com.garvenex.safeeyes;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class UpdaterServiceManager extends Service {
    private final int UPDATE_INTERVAL = 60000;
    private Timer timer = new Timer();
    Context myContext;
    Timer captureTimer;
    Capture cap;
    Handler handler;
    
    /**
     * Set when a reading raises WarnFlag and cleared by the next tick that acts on it, so each
     * rise brings at most one alert.
     */
    boolean gotCapture = false;
    boolean warnCapture = false;
    /**
     * The number of too-close readings since the last smaller reading; an equal reading leaves it
     * unchanged.
     */
    int WarnFlag;

    private NotificationManager notificationManager;
    private static final int NOTIFICATION_EX = 1;
    AlertDialog ourAlert;
    
    @Override
    public IBinder onBind(Intent intent) {
    	Log.e("service","bound");
        return null;
    }
    
    @Override
    public void onCreate() {
    	Log.e("service","created");
    	// onCreate runs on the main thread, so this Handler posts to the main looper; TimerTask
    	// threads reach the UI through it.
    	handler = new	Handler();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (captureTimer != null) {captureTimer.cancel();}
        if (timer != null) {timer.cancel();}
        super.onDestroy();
    }

    private void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    boolean isPlaying = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startid){
    	Log.e("service","started command");
    	myContext = getApplicationContext();
    	
    	cap = new Capture(myContext);
        
    	//start the service
		if (!isPlaying) {
			Log.w(this.getClass().getName(), "Got to play()!");
			isPlaying = true;

			Notification note = new Notification(R.drawable.rec_play_button,
					"Protected by SafeEyes", System.currentTimeMillis());
			Intent i = new Intent(this, AppsListActivity.class);

			// CLEAR_TOP with SINGLE_TOP brings an existing AppsListActivity forward rather than
			// stacking a new one.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);

			PendingIntent pi = PendingIntent
					.getActivity(this, 0, i, 0);

			note.setLatestEventInfo(this, "SafeEyes", "Protecting Your Eyesight", pi);
			note.flags |= Notification.FLAG_NO_CLEAR;
			WarnFlag = 0;

			// Setting CaptureRun to 1 here lets the check below start the timer on the first start
			// command.
			Util.setDefaultIntValue(1, "CaptureRun",myContext);

			// The same service is later taken out of the foreground by stopForeground(true) in
			// stopService, which also removes this notification.
			startForeground(1337, note);

		}

		// Each call replaces the running timer in captureTimer.
		if (Util.getDefaultIntValue("CaptureRun",myContext) != 0) {
			timerActivity();
		}

    	// We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }
    /**
     * Stops polling, then sets cameraSetupKey to 1 so that MainActivity.onResume moves on to
     * AppsListActivity. NEW_TASK is required to start an activity from a Service context.
     */
    void exitProgram(){
    	stopService();
    	Util.setDefaultIntValue(1, "cameraSetupKey",myContext);
        Intent i = new Intent(this,MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }
    private void timerActivity() {
    	// Cancelling the old timer first keeps a single schedule running.
    	if (captureTimer != null) {captureTimer.cancel();}
    	captureTimer = new Timer();
        captureTimer.scheduleAtFixedRate(new TimerTask() {
			int st,dt;
            @Override
            public void run(){
               
                if (Util.getDefaultIntValue("ServiceRun",myContext) != 0) {
					if (WarnFlag > 0 & gotCapture) {
                        gotCapture = false;
                      
                        // The level is copied because WarnFlag can change again before the posted
                        // Runnable runs.
                        final int warnLevel = WarnFlag;
                        runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Only the levels 1, 3, 5 and 7 do anything; levels 2, 4 and 6
									// pass without a message.
									switch (warnLevel) {
									case 1:
								            
								            alertUser("You are too close to the screen, please move it further from your face.");
										break;
									case 3:
										 

										alertUser("Please add more distance between you and your screen.");
										break;
									case 5:
										 

                                            alertUser("This app will shutdown in 10 seconds if you contine to hold it this close to your face.");
										break;

									case 7:
                                            exitProgram();
										break;
									}
									
								}

							});

					}
                	
					if (Util.getDefaultIntValue("CaptureRun", myContext) != 0) {
                        // dt is whatever EyeWidth holds when it is read, which may come from an
                        // earlier picture.
                        cap.captureNow();
                        st = Util.getDefaultIntValue(
                                "MaxEyeWidth", myContext);
                        dt = Util.getDefaultIntValue(
                                "EyeWidth", myContext);
						// With st = 120: dt = 130 adds one to WarnFlag, dt = 100 resets it to 0,
						// and dt = 120 changes nothing.
						if (dt > st) {
							WarnFlag++;
							Log.e("eyes", "st=" + st + " dt=" + dt);
							gotCapture = true;
						} else {
							if (dt < st) {
								Log.e("service", "reset eye width");
								WarnFlag = 0;
							}
						}
					}
                }
            }
        }, 5000, 5000);
    }

	/**
	 * This private helper stops the timers and foreground state; it is not
	 * Context.stopService(Intent).
	 */
	private void stopService() {
		if (timer != null) {
			timer.cancel();
		}

		if (captureTimer != null) {
			captureTimer.cancel();
		}

		// Nulling the field lets the next timerActivity create a fresh timer without cancelling
		// anything.
		captureTimer = null;

		if (isPlaying) {
			Log.w(this.getClass().getName(), "Got to stop()!");
			
			isPlaying = false;
			stopForeground(true);
		}
	}

    private void startPGM() {
        Intent dialogIntent = new Intent(getBaseContext(),MainActivity.class);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(dialogIntent);
    }
   

    /**
     * The dismissal runs on AppsListActivity's UI thread, and CaptureRun is set back to 1 so timer
     * ticks capture again.
     */
    private void ourAlertdismiss() {
        
        AppsListActivity myAppsList = AppsListActivity.getInstance();

        myAppsList.runOnUiThread(new Runnable() {

            @Override
            public void run() {
               
                ourAlert.dismiss();
                Util.setDefaultIntValue(1, "CaptureRun", myContext);
                
            }

        });
    }

    private void ourAlertKill() {

       AppsListActivity.getInstance();

    }
    
    private void alertUser(String msg){
         // CaptureRun is cleared first, so ticks stop capturing and raising WarnFlag while the
         // message is up.
         Util.setDefaultIntValue(0,
                "CaptureRun", myContext);

        AppsListActivity myAppsList = AppsListActivity.getInstance();

        // No dialog is built unless an AppsListActivity instance exists.
        if (myAppsList != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    getApplicationContext());
            // set title
            alertDialogBuilder.setTitle("Safe Eyes");
            // set dialog message
            alertDialogBuilder.setMessage(msg).setCancelable(false);
            ourAlert = alertDialogBuilder.create();
            // The dialog is built on the application context, so it gets the system-alert window
            // type to show outside any activity.
            ourAlert.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            // show it
            ourAlert.show();
            // A timer of its own, so stopService does not cancel the 3 s dismiss.
            Timer dismissTimer = new Timer();
            dismissTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ourAlertdismiss();
                // Cancelling after the one run ends this timer's thread.
                dismissTimer.cancel();
            }
        }, 3000);
            }
    }
}
