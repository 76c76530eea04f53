/*
 * Ticks the splash countdown on the UI thread. Each run subtracts 500 ms from countdownMillis and
 * updates the skip label. Once the count is zero or below and PlatformHelper reports it is
 * initialised, the task opens the main screen.
 */
package velnelia.fishgame.ui;

import java.util.TimerTask;

import velnelia.fishgame.PlatformHelper;
import velnelia.fishgame.R;

class SplashCountdownTask extends TimerTask {

	final SplashActivity activity;

	SplashCountdownTask(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(() -> {
			String.format("run(): timeRest: %d", SplashActivity.getCountdownMillis(activity));
			SplashActivity.setCountdownMillis(activity, SplashActivity.getCountdownMillis(activity) - 500);
			activity.viewFinder.setText(R.id.tv_skip_ad, String.format(activity.getString(R.string.label_splash_ad_skip), SplashActivity.getCountdownMillis(activity) / 1000));

			// If PlatformHelper is not yet initialised, later ticks keep trying, and the count
			// goes below zero.
			if (SplashActivity.getCountdownMillis(activity) <= 0 && PlatformHelper.getInstance().isInited()) {
				SplashActivity.openMainActivityFromTask(activity);
			}
		});
	}

}
