/*
 * Restores a user's saved game record from the server under command code 1008, sending only the
 * user id stored in ConfigManager. On code 0 the reply's AllData is copied into a new GameData and
 * loaded into DataManager. The user name is then saved in ConfigManager and the goods string is
 * passed to GearManager, after which the callback gets SUCCESS. post and postSync differ in the
 * executor call they use and in how much they restore. postSync also copies the monthly totals,
 * clears the StageManager first-time flag and calls setFirstDayPaid.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.game.data.GameData;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.manager.StageManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.AllData;
import velnelia.fishgame.network.request.UserIdData;

/**
 * 恢复战绩与收获的鱼
 */
public class CmdRestoreFishGain {

    /**
     * Result codes passed to NetCmdResultRunnable.run; any other value is a code taken straight
     * from the server's reply.
     */
    public final static int SUCCESS = 0;
    /**
     * Used both for a failed request and for a reply that fails to parse, so callers cannot tell
     * the two apart.
     */
    public final static int ERROR_NETWORK = -1;

    public static void post(final Context context, final NetCmdResultRunnable callback) {
        final ConfigManager cfgManager = ConfigManager.getInstance(context);

        //生成要发送到服务器的数据实体
        UserIdData data = new UserIdData();
        data.userId = cfgManager.getUserId();

        String dataStr = JSON.toJSONString(data);

        NetCmdExecutor.request(context, 1008, dataStr, new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String response, Throwable error) {
                if (callback != null)
                    callback.run(ERROR_NETWORK);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                ResponseData<AllData> respData = null;
                try {
                    respData = JSON.parseObject(response, new TypeReference<ResponseData<AllData>>() {
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // A null respData means either the body was empty or fastjson threw; both are
                // reported as ERROR_NETWORK and nothing local is touched.
                if (respData == null) {
                    if (callback != null)
                        callback.run(ERROR_NETWORK);
                    return;
                }

                if (respData.code == 0) {
                    //将数据赋值到相应的对象
                    GameData gameData = new GameData();
                    gameData.setFishNum(respData.data.fishNum);
                    gameData.setScoreNum(respData.data.score);
                    gameData.setWeightNum(respData.data.weightNum);
                    // allFish arrives as a single string, and PubUnit.allFishFromString converts
                    // it into the form GameData stores.
                    gameData.setAllFishNum(PubUnit.allFishFromString(respData.data.allFish));
                    gameData.setGoodsStr(respData.data.goodsStr);
                    gameData.setWeekFishNum(respData.data.weekFishNum);
                    gameData.setWeekFishWeight(respData.data.weekFishWeight);
                    gameData.setWeekStartTime(respData.data.weekStartTime);

                    // DataManager takes the whole GameData first, then the server's update time,
                    // and setDataSend(true) is applied before saveCfg so the flag is written
                    // together with the restored values.
                    DataManager dataManager = DataManager.getInstance(context);
                    dataManager.loadValue(gameData);
                    dataManager.setUpdateTime(respData.data.updateTime);
                    dataManager.setDataSend(true);
                    dataManager.saveCfg();

                    cfgManager.setUserName(respData.data.userName);
                    cfgManager.saveCfg();

                    // The goods string goes to both GameData and GearManager, so the two hold the
                    // same value after a restore; no save is called on GearManager here.
                    GearManager gearManager = GearManager.getInstance(context);
                    gearManager.setGoodsStr(respData.data.goodsStr);

                    // SUCCESS is signalled only after every manager has been updated, so a
                    // callback may read the restored values at once.
                    if (callback != null)
                        callback.run(SUCCESS);
                } else {
                    // A nonzero server code leaves all local data untouched and is forwarded as-is
                    // to the callback.
                    String s = String.format("Network post FAILED. result: %d", respData.code);
                    if (callback != null)
                        callback.run(respData.code);
                }
            }
        });
    }

    //同步请求
    public static void postSync(final Context context, final NetCmdResultRunnable callback) {
        // Builds the same user-id request as post, but sends it through NetCmdExecutor.requestSync
        // and restores more state on success.
        final ConfigManager cfgManager = ConfigManager.getInstance(context);

        //生成要发送到服务器的数据实体
        UserIdData data = new UserIdData();
        data.userId = cfgManager.getUserId();

        String dataStr = JSON.toJSONString(data);

        NetCmdExecutor.requestSync(context, 1008, dataStr, new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String response, Throwable error) {
                if (callback != null)
                    callback.run(ERROR_NETWORK);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                ResponseData<AllData> respData = null;
                try {
                    respData = JSON.parseObject(response, new TypeReference<ResponseData<AllData>>() {
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (respData == null) {
                    if (callback != null)
                        callback.run(ERROR_NETWORK);
                    return;
                }

                if (respData.code == 0) {
                    //将数据赋值到相应的对象
                    GameData gameData = new GameData();
                    gameData.setFishNum(respData.data.fishNum);
                    gameData.setScoreNum(respData.data.score);
                    gameData.setWeightNum(respData.data.weightNum);
                    gameData.setAllFishNum(PubUnit.allFishFromString(respData.data.allFish));
                    gameData.setGoodsStr(respData.data.goodsStr);
                    gameData.setWeekFishNum(respData.data.weekFishNum);
                    gameData.setWeekFishWeight(respData.data.weekFishWeight);
                    gameData.setWeekStartTime(respData.data.weekStartTime);
                    // Monthly fish count, weight and start time are restored only on this path;
                    // post leaves them at whatever a fresh GameData holds.
                    gameData.setMonthFishNum(respData.data.monthFishNum);
                    gameData.setMonthFishWeight(respData.data.monthFishWeight);
                    gameData.setMonthStartTime(respData.data.monthStartTime);

                    DataManager dataManager = DataManager.getInstance(context);
                    dataManager.loadValue(gameData);
                    dataManager.setUpdateTime(respData.data.updateTime);
                    dataManager.setDataSend(true);
                    dataManager.saveCfg();

                    cfgManager.setUserName(respData.data.userName);
                    cfgManager.saveCfg();

                    GearManager gearManager = GearManager.getInstance(context);
                    gearManager.setGoodsStr(respData.data.goodsStr);

                    // After a restore, StageManager's first-time flag is set to false, which post
                    // does not do.
                    StageManager stageManager = StageManager.getInstance(context);
                    stageManager.setFirstTime(false);

                    // setFirstDayPaid runs after the first saveCfg, so DataManager is saved a
                    // second time to keep that change too.
                    dataManager.setFirstDayPaid();
                    dataManager.saveCfg();

                    if (callback != null)
                        callback.run(SUCCESS);
                } else {
                    String s = String.format("Network post FAILED. result: %d", respData.code);
                    if (callback != null)
                        callback.run(respData.code);
                }
            }
        });
    }
}
