/*
 * Keeps one lazily created shared instance holding a fixed app id and offers the ad entry points:
 * init with the application, view creation inside a layout, showing by an int type, and teardown.
 */
package velnelia.fishgame.manager;

import android.app.Activity;
import android.app.Application;
import android.widget.LinearLayout;

public class AdManager {
    private static AdManager instance;

    private final String appId;

    private AdManager() {
        appId = "YOUR_APP_ID";
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(Application app) {
    }

   public void destory() {

    }

    public void createAdView(Activity act, LinearLayout layout) {
    }

    public void showAd(int showType) {
    }

}
