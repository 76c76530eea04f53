/*
 * Uploads locally kept game progress to the server on a background thread. The public entry points
 * check for an activity, a stored user id and a network connection, then start a thread that runs
 * syncGameData. That method works through the uploads in a fixed order: best catch, fish gain,
 * line sets, fish type details and the cheat flag. It posts each one only while its stored "sent"
 * flag says it is still pending. For best catch, line sets and fish type details, a return code of
 * 0 sets that flag and saves it, so later syncs skip that upload.
 */
package velnelia.fishgame.utils;

import android.app.Activity;
import android.widget.Toast;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.MaxFishBO;
import velnelia.fishgame.game.utils.StringUtils;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.network.command.CmdReportCheater;
import velnelia.fishgame.network.command.CmdReportFishGain;
import velnelia.fishgame.network.command.CmdReportFishTypeDetail;
import velnelia.fishgame.network.command.CmdReportMaxFish;
import velnelia.fishgame.network.command.CmdSetLineSet;

public class GameDataUtils {

    public static final String TAG = "GameDataUtils";

    /**
     * Every post here is synchronous, so the uploads run one after another on the worker thread. A
     * non-zero return code from one upload does not stop the later ones.
     */
    private static void syncGameData(Activity act, Runnable onDone, Runnable onConnectError) {
        DataManager dataManager = DataManager.getInstance(act);
        GearManager gearManager = GearManager.getInstance(act);
        // Builds the best-catch record from the stored values and the user's identity. pondId is
        // left unset when no pond is selected.
        if (!dataManager.isMaxFishUploaded()) {
            ConfigManager configManager = ConfigManager.getInstance(act);
            MaxFishBO maxFish = new MaxFishBO();
            maxFish.userId = configManager.getUserId();
            maxFish.name = configManager.getUserName();
            maxFish.fishType = dataManager.getMaxFishType();
            maxFish.fishWeight = dataManager.getMaxFishWeight();
            maxFish.createTime = dataManager.getMaxFishTime();
            maxFish.weightParam = dataManager.getMaxWeightParam();
            if (configManager.getCurFishPond() != null) {
                maxFish.pondId = configManager.getCurFishPond().getId();
            }
            String.format("Submit max fish data, type: %d, weight: %d, time: %d",
                    maxFish.fishType, maxFish.fishWeight, maxFish.createTime);
            try {
                // Only a return code of 0 persists the uploaded flag. A failed post or an
                // exception leaves the flag false, so the record is tried again on the next sync.
                if (CmdReportMaxFish.postDirect(act, maxFish) == 0) {
                    dataManager.setMaxFishUploaded(true);
                    dataManager.saveCfg();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Fish gain is posted while either manager still has unsent data, and only when the stored
        // data passes the validity check.
        if (!dataManager.isDataSend() || !gearManager.isDataSend()) {
            if (dataManager.dataIsValid("MainActivity.onActivityResult")) {
                CmdReportFishGain.postSync(act);

                if (dataManager.isDataSend()) {
                    gearManager.isDataSend();
                }

                if (!dataManager.isDataSend()) {
                    // Toast must be shown on the UI thread, and this code runs on the worker
                    // thread.
                    act.runOnUiThread(() -> Toast.makeText(act,
                            act.getString(R.string.HintSendDataFailed),
                            Toast.LENGTH_SHORT).show());
                }
            }
        }

        String.format("isLineSetDataSend: %b", gearManager.isLineSetDataSend());
        if (!gearManager.isLineSetDataSend()) {
            // The flag is set and saved only when the callback receives return code 0.
            CmdSetLineSet.postSync(act, gearManager.getLineSets(), returnCode -> {
                if (returnCode == 0) {
                    gearManager.setLineSetDataSend(true);
                    gearManager.saveLineSetData();
                }
            });
        }

        if (!dataManager.isFishTypeDataSent()) {
            CmdReportFishTypeDetail.postSync(act, dataManager.getFishTypeDetailData(), returnCode -> {
                if (returnCode == 0) {
                    dataManager.setFishTypeDataSent(true);
                    dataManager.saveCfg();
                }
            });
        }

        // The cheat flag is reported only when it is set and has not yet been reported.
        if (dataManager.isCheater() && !dataManager.isCheaterSend()) {
            CmdReportCheater.postSync(act);
        }

        // onDone runs on the worker thread, so a caller that touches views must post back to the
        // UI thread.
        if (onDone != null) {
            onDone.run();
        }
    }

    public static void updateGameDataAsync(Activity act) {
        updateGameDataAsync(act, null, null);
    }

    /**
     * When the activity is null, no user id is stored or there is no network, this returns without
     * starting a thread and without calling onDone.
     */
    public static void updateGameDataAsync(Activity act, Runnable onDone, Runnable onConnectError) {
        // Only logged-in users with a network connection upload their data
        if (act == null || StringUtils.isEmpty(ConfigManager.getInstance(act).getUserId())) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(act)) {
            return;
        }

        // Each call starts its own thread and does not check for a sync that is already running.
        new Thread(() -> syncGameData(act, onDone, onConnectError)).start();
    }
}
