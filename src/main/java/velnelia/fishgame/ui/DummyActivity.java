package velnelia.fishgame.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Trampoline for the tourney notification. A live process, marked by SplashActivity, is brought
 * to the front as it stands; otherwise the app starts cold through SplashActivity.
 */
public class DummyActivity extends Activity {

    /**
     * Set by SplashActivity.onCreate, so it is true only while this process went through the
     * splash screen.
     */
    public static boolean isAppAlive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent;
        if (isAppAlive) {
            // The launcher intent brings the running task to the front without restarting it.
            intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent == null) {
                intent = new Intent(this, SplashActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        } else {
            intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }
}
