package velnelia.fishgame;

import android.app.Application;

import velnelia.fishgame.data.ExternalData;
import velnelia.fishgame.manager.AdManager;
import velnelia.fishgame.ui.base.ActionSound;
import velnelia.fishgame.utils.ImageLoaderUtils;

/**
 * The application. init() runs once the user has agreed to the privacy terms (SplashActivity) and
 * starts what every screen relies on; it also holds the sound player MainActivity creates.
 */
public class MainApp extends Application {

    private boolean inited = false;

    private ActionSound actionSound;

    public void init() {
        ImageLoaderUtils.initImageLoader(this);
        ExternalData.initExternalDataPath(this);
        AdManager.getInstance().init(this);
    }

    public boolean isInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public ActionSound getActionSound() {
        return actionSound;
    }

    public void setActionSound(ActionSound actionSound) {
        this.actionSound = actionSound;
    }
}
