/*
 * Shows the user's current level, taken from the locally stored fish count, and either a max-level
 * message or how many more fish are needed and the name of the next level. createDialog builds
 * everything at once with no network call, and OK only dismisses the dialog.
 */
package velnelia.fishgame.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.UserManager;
import velnelia.fishgame.ui.base.ViewFinder;

public class UserLevelUpDialog extends Dialog {
    public UserLevelUpDialog(Context context, int theme) {
        super(context, theme);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    /**
     * Uses the same full-screen, no-title setup as the user info dialog; the caller must still
     * call show().
     */
    public static UserLevelUpDialog createDialog(Context context) {
        final UserLevelUpDialog dialog = new UserLevelUpDialog(context, R.style.Dialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        int flagUIVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        dialog.getWindow().getDecorView().setSystemUiVisibility(flagUIVisibility);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_user_level_up, null);

        ViewFinder finder = new ViewFinder(view);
        DataManager dataManager = DataManager.getInstance(context);
        // The level is always recomputed from DataManager's fish count, so the dialog reflects the
        // current count when it is built.
        int userLevel = UserManager.getUserLevel(dataManager.getFishNum());
        String.format("createDialog:level: %d", userLevel);
        String.format("createDialog:isMaxUserLevel: %b", UserManager.isMaxUserLevel(userLevel));

        finder.setText(R.id.tv_user_level, UserManager.getUserLevelName(context, userLevel));

        if (UserManager.isMaxUserLevel(userLevel)) {
            finder.setText(R.id.tv_next_level, R.string.user_hint_reach_max_level);
        } else {
            // The fish count stored for the current level is treated as the target: if it returns
            // 500 and the user has 430 fish, 70 is shown. The format string gets the count first
            // and the next level's name second.
            int upgradeFishNum = UserManager.getUserLevelFishNum(userLevel) - dataManager.getFishNum();
            String nextLevel = UserManager.getUserLevelName(context, userLevel + 1);
            finder.setText(R.id.tv_next_level,
                    String.format(context.getString(R.string.user_hint_upgrade_need_fish_num), upgradeFishNum, nextLevel));
        }

        finder.onClick(R.id.btn_ok, v -> dialog.dismiss());

        dialog.setContentView(view);
        return dialog;
    }
}
