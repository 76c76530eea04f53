/*
 * Stores the fight number from a full user-info reply in the configuration, saves it, and writes
 * it into the profile screen's text on the main thread, where views may be touched.
 */
package velnelia.fishgame.ui.user;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.command.CmdQueryUserFullInfo;
import velnelia.fishgame.network.data.UserInfo;

class FightNumListener implements CmdQueryUserFullInfo.OnQueryDoneListener {
    final UserProfileActivity activity;
    final ConfigManager manager;

    FightNumListener(UserProfileActivity activity, ConfigManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public void onQueryDone(UserInfo userInfo) {
        activity.runOnUiThread(() -> {
            manager.setUserFightNum(userInfo.fightNum);
            // Saving here lets refreshHeaderView show the same number from config on later
            // redraws.
            manager.saveCfg();
            activity.viewFinder.setText(R.id.tv_user_fight_num, Integer.toString(userInfo.fightNum));
        });
    }

    @Override
    public void onQueryFailed(int status) {
        String.format("onQueryFailed: %d", status);
    }
}
