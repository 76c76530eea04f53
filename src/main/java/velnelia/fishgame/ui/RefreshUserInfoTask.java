/*
 * Timer task that reruns the activity's user-stat refresh on its UI thread, where views must be
 * touched.
 */
package velnelia.fishgame.ui;

import java.util.TimerTask;

class RefreshUserInfoTask extends TimerTask {
    final MainActivity activity;

    RefreshUserInfoTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(activity::refreshUserInfoDelayed);
    }
}
