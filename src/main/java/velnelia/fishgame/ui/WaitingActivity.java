/*
 * Launches a game session through a short waiting screen. The startGame overloads store the chosen
 * pond or tourney in the ConfigManager singleton. startGameActivity or startGameFragment then stop
 * on a rooted device when root blocking is on, and otherwise open this activity for result with
 * request code 100. onCreate reads the stored pond to show its entry hint and depth, then after
 * half a second starts SeeBobberGdxActivity and finishes itself.
 */
package velnelia.fishgame.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.text.DecimalFormat;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.utils.AppUtils;
import velnelia.fishgame.utils.SystemTimestampUtils;
import velnelia.fishgame.utils.ToastUtils;

public class WaitingActivity extends FragmentActivity {
    private final int delayMillis = 500;

    public static boolean isRootForbid(Context context) {
        // Root blocking is on only when the loaded rootForbid value equals 1; any other value lets
        // rooted devices play.
        return SystemTimestampUtils.loadSystemProperties(context).rootForbid == 1;
    }

    public static void startGame(Activity activity, FishPond fishPond) {
        if (null == activity) {
            return;
        }

        ConfigManager configManager = ConfigManager.getInstance(activity);
        // Choosing a pond clears any stored tourney. The tourney overloads below set the tourney
        // and leave the stored pond as it was.
        configManager.setCurFishPond(fishPond);
        configManager.setCurTourney(null);
        startGameActivity(activity);
    }

    public static void startGame(Fragment fragment, FishPond fishPond) {
        if (null == fragment || null == fragment.getActivity()) {
            return;
        }

        ConfigManager configManager = ConfigManager.getInstance(fragment.getActivity());
        configManager.setCurFishPond(fishPond);
        configManager.setCurTourney(null);
        startGameFragment(fragment);
    }

    public static void startGame(Activity activity, Tourney tourney) {
        if (null == activity) {
            return;
        }

        ConfigManager.getInstance(activity).setCurTourney(tourney);
        startGameActivity(activity);
    }

    public static void startGame(Fragment fragment, Tourney tourney) {
        if (null == fragment) {
            return;
        }

        ConfigManager.getInstance(fragment.getActivity()).setCurTourney(tourney);
        startGameFragment(fragment);
    }

    public static void startGameActivity(Activity activity) {
        if (null == activity) {
            return;
        }

        if (isRootForbid(activity)) {
            if (AppUtils.isRooted()) {
                ToastUtils.show(activity, activity.getString(R.string.hint_game_not_support_rooted_device));
                return;
            }
        }

        Intent intent = new Intent(activity, WaitingActivity.class);
        activity.startActivityForResult(intent, 100);
    }

    public static void startGameFragment(Fragment fragment) {
        if (null == fragment) {
            return;
        }

        Activity activity = fragment.getActivity();
        if (null == activity) {
            return;
        }

        if (isRootForbid(activity)) {
            if (AppUtils.isRooted()) {
                ToastUtils.show(activity, activity.getString(R.string.hint_game_not_support_rooted_device));
                return;
            }
        }

        Intent intent = new Intent(activity, WaitingActivity.class);
        // Starting through the fragment delivers the result with code 100 to the fragment's own
        // onActivityResult.
        fragment.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting);

        ConfigManager configManager = ConfigManager.getInstance(this);
        // A pond must already be stored in ConfigManager, since its type, name and depth are read
        // directly here; the tourney overloads do not set one.
        FishPond fishPond = configManager.getCurFishPond();
        // Pond types 1 and 19999 get the free-pond hint without a name; every other type gets
        // hint_enter_pond with the pond name filled in.
        String hintText = fishPond.getPondType() == 1 || fishPond.getPondType() == 19999 ?
                String.format(getString(R.string.hint_enter_free_pond)) :
                String.format(getString(R.string.hint_enter_pond), fishPond.getName());
        TextView textView = findViewById(R.id.tv_enter_pond_hint);
        textView.setText(hintText);

        DecimalFormat df = new DecimalFormat("0.##");
        double depth = fishPond.getDepth();
        // Depth is divided by 1000 and printed with at most two decimals and no trailing zeros:
        // 1500 shows as 1.5 and 2000 as 2.
        String depthText = df.format(depth / 1000);
        textView = findViewById(R.id.tv_pond_depth);
        textView.setText(String.format(getString(R.string.hint_pond_depth_fmt), depthText));

        // The no-argument Handler posts to the looper of the thread running onCreate, the main
        // thread here. After delayMillis (500 ms) the game screen opens, and finish removes this
        // screen from the back stack.
        new Handler().postDelayed(() -> {
            startActivity(new Intent(WaitingActivity.this, SeeBobberGdxActivity.class));
            finish();
        }, delayMillis);
    }
}
