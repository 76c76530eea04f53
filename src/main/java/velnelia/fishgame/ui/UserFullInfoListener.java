/*
 * Handles the query for the player's own profile. On success it stores the returned fight count in
 * the config, saves it and updates the label, all posted to the UI thread. A failure changes
 * nothing.
 */
package velnelia.fishgame.ui;

import velnelia.fishgame.R;
import velnelia.fishgame.network.command.CmdQueryUserFullInfo;
import velnelia.fishgame.network.data.UserInfo;

class UserFullInfoListener implements CmdQueryUserFullInfo.OnQueryDoneListener {
    final MainActivity activity;

    UserFullInfoListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryDone(UserInfo info) {
        activity.runOnUiThread(() -> {
            activity.getConfigManager().setUserFightNum(info.fightNum);
            activity.getConfigManager().saveCfg();
            activity.viewFinder.setText(R.id.tv_user_fight_num, Integer.toString(info.fightNum));
        });
    }

    @Override
    public void onQueryFailed(int code) {
        String.format("onQueryFailed: %d", code);
    }
}
