/*
 * A TimerTask that, once it fires, moves from the splash screen to MainActivity on the UI thread
 * and closes the splash screen.
 */
package com.gs.android.viewplus;

import android.content.Intent;

import java.util.TimerTask;

public class NavigateTimerTask extends TimerTask {
    public final SplashActivity activity;

    public NavigateTimerTask(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    private void navigateToMain() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void run() {
        // Timer tasks run on the Timer's own thread, so starting the activity is posted to the UI
        // thread.
        activity.runOnUiThread(this::navigateToMain);
    }
}
