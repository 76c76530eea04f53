/*
 * Asks the server, as command 1001 with the stored user id, for a set of system values and
 * timestamps, then brings local state in line with them. Config flags are written to ConfigManager
 * and the pay button flag to PaymentManager. The other values are compared with the properties
 * stored by SystemTimestampUtils. When a server timestamp is newer, the matching refresh helper
 * runs and the stored value is raised. The stored properties are written back once at the end, and
 * only if a field changed. A transport failure, a parse failure or a nonzero code leaves all local
 * state as it was.
 */
package velnelia.fishgame.network.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.PaymentManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.SystemTimestamps;
import velnelia.fishgame.network.request.UserIdData;
import velnelia.fishgame.ui.ad.AdViewUtils;
import velnelia.fishgame.utils.SystemTimestampUtils;

public class CmdQueryDataTimestamps {

    public static void post(final Context context) {

        // The config is read before the request to get the user id, and the callback reuses it,
        // which is why it is final.
        final ConfigManager config = ConfigManager.getInstance(context);

        UserIdData idData = new UserIdData();
        idData.userId = config.getUserId();

        NetCmdExecutor.request(context, 1001, JSON.toJSONString(idData), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                // On a transport failure no setting, refresh or stored property is touched.
                String.format("CMD_QUERY_TIMESTAMP execute failed. statusCode: %d, response: %s", statusCode, response);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                ResponseData<SystemTimestamps> result = null;
                try {
                    result = JSON.parseObject(response, new TypeReference<ResponseData<SystemTimestamps>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null == result) {
                    String.format("CMD_QUERY_TIMESTAMP execute failed. statusCode: %d, response: %s", statusCode, response);
                    return;
                }
                String.format("data: %s", result.toString());
                // A nonzero code also stops here, before result.data is read.
                if (result.code != 0) {
                    String.format("Refresh failed: %s", result.message);
                    return;
                }
                // An empty or null splashAdview becomes "OFF", so the comparisons and the
                // toUpperCase call below always see a value. For example, if the server sends ""
                // and "OFF" is stored, nothing changes and nothing is downloaded.
                if(TextUtils.isEmpty(result.data.splashAdview)){
                    result.data.splashAdview = "OFF";
                }

                String.format("gameDataTimestamp: %d", result.data.gameDataTimestamp);
                String.format("fishStageTimestamp: %d", result.data.fishStageTimestamp);
                String.format("fishPondTimestamp: %d", result.data.fishPondTimestamp);
                String.format("fishGearTimestamp: %d", result.data.fishGearTimestamp);
                String.format("splashAdview: %s", result.data.splashAdview);
                String.format("showPayButton: %s", result.data.showPayButton);
                String.format("showBanner: %s", result.data.showBanner);
                String.format("newUserPrize: %d", result.data.newUserPrize);
                String.format("numPerMin: %f", result.data.numPerMin);
                String.format("allMoney: %d", result.data.allMoney);
                String.format("lastPayTime: %d", result.data.lastPayTime);

                // showBanner and redFishRate are saved together when either one differs. Each of
                // the three blocks calls saveCfg on its own, so one response can cause up to three
                // config writes.
                if(result.data.showBanner!=config.getShowBanner()||result.data.redFishRate!=config.getRedFishRate()){
                    config.setShowBanner(result.data.showBanner);
                    config.setRedFishRate(result.data.redFishRate);
                    config.saveCfg();

                }
                if(result.data.newUserPrize!=config.getNewUserPrize()){
                    config.setNewUserPrize(result.data.newUserPrize);
                    config.saveCfg();
                }

                if(result.data.numPerMin!=config.getNumPerMin()){
                    config.setNumPerMin(result.data.numPerMin);
                    config.saveCfg();
                }
                SystemTimestamps timestamps = result.data;
                // properties is the locally stored copy. Its fields are overwritten below with
                // server values and persisted once through needSave.
                SystemTimestamps properties = SystemTimestampUtils.loadSystemProperties(context);

                // Any nonzero avatarUpload enables avatar upload.
                config.setAvatarUpload(timestamps.avatarUpload == 0 ? false : true);
                PaymentManager.getInstance().setShowPayButton(result.data.showPayButton);
                boolean needSave = false;
                DataManager dataManager = DataManager.getInstance(context);
                // Game data is compared with DataManager's update time, not with the stored
                // properties, and that time is not changed here. The refresh posts
                // CmdRestoreFishGain.
                if (timestamps.gameDataTimestamp > dataManager.getUpdateTime()) {
                    refreshGameData(context);
                }
                // Only a strictly newer timestamp refreshes. For example, server 120 against
                // stored 100 refreshes and stores 120, while an equal or older value does nothing.
                if (timestamps.fishStageTimestamp > properties.fishStageTimestamp) {
                    refreshFishStage(context);
                    properties.fishStageTimestamp = timestamps.fishStageTimestamp;
                    needSave = true;
                }
                if (timestamps.fishPondTimestamp > properties.fishPondTimestamp) {
                    refreshFishPond(context);
                    properties.fishPondTimestamp = timestamps.fishPondTimestamp;
                    needSave = true;
                }
                if (timestamps.fishGearTimestamp > properties.fishGearTimestamp) {
                    refreshFishGear(context);
                    properties.fishGearTimestamp = timestamps.fishGearTimestamp;
                    needSave = true;
                }
                // When the splash setting changes, the old image is deleted first, and a new one
                // is fetched unless the setting is "OFF" in any letter case. For example, stored
                // "OFF" and server "off" differ in this case-sensitive check, so the image is
                // deleted, none is downloaded, and "off" is stored.
                if (!TextUtils.equals(timestamps.splashAdview, properties.splashAdview)) {
                    AdViewUtils.deleteSplashAdImage(context);
                    if (timestamps.splashAdview != null && !TextUtils.equals(timestamps.splashAdview.toUpperCase(), "OFF")) {
                        AdViewUtils.downloadSplashAdImage(context);
                    }
                    properties.splashAdview = timestamps.splashAdview;
                    needSave = true;
                } else {
                    // When the setting is unchanged, a missing image is fetched again unless the
                    // stored setting is OFF. This needs properties.splashAdview to be non-null.
                    if (!AdViewUtils.isSplashAdExists(context)) {
                        if (!TextUtils.equals(properties.splashAdview.toUpperCase(), "OFF")) {
                            AdViewUtils.downloadSplashAdImage(context);
                        }
                    }
                }
                // Both message timestamps are copied when either one is newer, so the other may be
                // stored lower. For example, sys 5 against stored 3 with user 2 against stored 4
                // stores user 2.
                if (timestamps.sysMsgTimestamp > properties.sysMsgTimestamp || timestamps.userMsgTimestamp > properties.userMsgTimestamp) {
                    properties.sysMsgTimestamp = timestamps.sysMsgTimestamp;
                    properties.userMsgTimestamp = timestamps.userMsgTimestamp;

                    needSave = true;
                }
                if (timestamps.fishPondTimestamp > properties.fishPondTimestamp) {
                    refreshFishPond(context);
                    properties.fishPondTimestamp = timestamps.fishPondTimestamp;
                    needSave = true;
                }
                // From here on, each value is copied whenever it differs, whether it went up or
                // down.
                if (timestamps.allMoney != properties.allMoney) {
                    properties.allMoney = timestamps.allMoney;
                    needSave = true;
                }
                if (timestamps.lastPayTime != properties.lastPayTime) {
                    properties.lastPayTime = timestamps.lastPayTime;
                    needSave = true;
                }
                if (timestamps.nightWeightFactor != properties.nightWeightFactor) {
                    properties.nightWeightFactor = timestamps.nightWeightFactor;
                    needSave = true;
                }
                if (timestamps.maxWeightFactor != properties.maxWeightFactor) {
                    properties.maxWeightFactor = timestamps.maxWeightFactor;
                    needSave = true;
                }

                if(timestamps.rootForbid != properties.rootForbid) {
                    properties.rootForbid = timestamps.rootForbid;
                    needSave = true;
                }

                if(timestamps.fishReportLimit != properties.fishReportLimit) {
                    properties.fishReportLimit = timestamps.fishReportLimit;
                    needSave = true;
                }

                if(timestamps.lineSetLimit != properties.lineSetLimit) {
                    properties.lineSetLimit = timestamps.lineSetLimit;
                    needSave = true;
                }

                // equals is called on the server strings, so maintStartTime and maintEndTime must
                // be non-null in the response.
                if(!timestamps.maintStartTime.equals(properties.maintStartTime)) {
                    properties.maintStartTime = timestamps.maintStartTime;
                    needSave = true;
                }

                if(!timestamps.maintEndTime.equals(properties.maintEndTime)) {
                    properties.maintEndTime = timestamps.maintEndTime;
                    needSave = true;
                }

                if(timestamps.feedbackEnable != properties.feedbackEnable) {
                    properties.feedbackEnable = timestamps.feedbackEnable;
                    needSave = true;
                }

                // A single write covers every property change made above.
                if(needSave) {
                    SystemTimestampUtils.saveSystemProperties(context, properties);
                }
            }
        });
    }

    /**
     * Package-private entry points that the response handler calls once per newer timestamp. The
     * game data refresh delegates to restoreFishGain.
     */
    static void refreshGameData(Context context) {
        restoreFishGain(context);
    }

    static void refreshFishStage(Context context) {
        onFishStageRefresh(context);
    }

    static void refreshFishPond(Context context) {
        onFishPondRefresh(context);
    }

    static void refreshFishGear(Context context) {
        onFishGearRefresh(context);
    }

    private static void onFishPondRefresh(final Context context) {

    }

    private static void onFishGearRefresh(final Context context) {

    }

    private static void onFishStageRefresh(final Context context) {

    }

    private static void restoreFishGain(Context context){
        // No listener is passed, so the outcome of this request is not reported to any caller
        // here.
        CmdRestoreFishGain.post(context, null);
    }
}
