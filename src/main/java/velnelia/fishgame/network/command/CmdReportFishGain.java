/*
 * Uploads the player's whole catch record under command code 1007: totals, weekly and monthly
 * counts, every fish, the gear goods string, the device id and the weight parameter. buildAllData
 * gathers this record from the ConfigManager, DataManager, GearManager and StageManager
 * singletons. post and postSync share ConfigManager's data-uploading flag as a guard. Each method
 * returns early while the flag is set, sets it before sending and clears it in either handler. On
 * server code 0 the returned updateTime is stored and the data is marked sent; code 9 starts
 * CmdRestoreFishGain.postSync.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.manager.StageManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.AllData;
import velnelia.fishgame.network.data.ResponseReportFishGain;
import velnelia.fishgame.utils.CommonUtils;
import velnelia.fishgame.utils.PackageUtils;

/**
 * 上传渔获
 *
 */
public class CmdReportFishGain {
	
	/**
	 * Every value is read at call time, so later changes are not in this upload; allFish is
	 * flattened by PubUnit.allFishToString and phoneImei comes from CommonUtils.getDeviceId.
	 */
	private static AllData buildAllData(Context context, ConfigManager configMgr, DataManager dataMgr, GearManager gearMgr,StageManager stageManager) {
		AllData allData = new AllData();
		allData.version = PackageUtils.getVersionName(context);
		allData.userId = configMgr.getUserId();
		allData.userName = configMgr.getUserName();
		allData.fishNum = dataMgr.getFishNum();
		allData.weightNum = dataMgr.getWeightNum();
		allData.score = dataMgr.getAllScore();

		allData.weekStartTime = dataMgr.getWeekStartTime();
		allData.weekFishNum = dataMgr.getWeekFishNum();
		allData.weekFishWeight = dataMgr.getWeekFishWeight();

		allData.monthStartTime = dataMgr.getMonthStartTime();
		allData.monthFishNum = dataMgr.getMonthFishNum();
		allData.monthFishWeight = dataMgr.getMonthFishWeight();

		allData.allFish = PubUnit.allFishToString(dataMgr.getAllFish());
		allData.goodsStr = gearMgr.getGoodsStr();
		allData.updateTime = dataMgr.getUpdateTime();
        allData.phoneImei = CommonUtils.getDeviceId(context);
        allData.weightParam = stageManager.getCurWeightParam();

		return allData;
	}

	/**
	 * Overload with no callback; results are still applied to DataManager but are not reported to
	 * the caller.
	 */
	public static void post(final Context context) {
		post(context, null);
	}

    /**
     * Sends through requestSync and reports nothing to the caller; on success it also marks
     * GearManager's data as sent and saves the gear data.
     */
    public static void postSync(final Context context) {
        final ConfigManager configManager = ConfigManager.getInstance(context);
        // 正在上传，就不再重复上传
        if (configManager.isDataUploading()) return;

        final DataManager dataManager = DataManager.getInstance(context);
        final GearManager gearManager = GearManager.getInstance(context);
        final StageManager stageManager = StageManager.getInstance(context);
        // 统计信息
        AllData postObj = buildAllData(context, configManager, dataManager, gearManager, stageManager);

        // 标记当前正在上传渔获数据
        configManager.setDataUploading(true);

        // The uploading flag is cleared first in both handlers, before any parsing, so it is reset
        // whatever the response holds.
        NetCmdExecutor.requestSync(context, 1007, JSON.toJSONString(postObj), new NetCmdResponseHandler() {
            @Override
            public void onSuccess(int statusCode, final String response) {
                // 请求结束，清除上传标记
                configManager.setDataUploading(false);

                // Debug
                String.format("response: %s", response);

                // 解析Json
                ResponseData<ResponseReportFishGain> resData = null;
                try {
                    // A malformed body makes parseObject throw; the exception is caught, resData
                    // stays null and the null branch below ends the handler.
                    resData = JSON.parseObject(response, new TypeReference<ResponseData<ResponseReportFishGain>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (resData == null) {
                    // log
                    String.format("CMD_REPORT_FISH_GAIN execute failed. statusCode: %d, response: %s", statusCode, response);
                    return;
                }

                // A nonzero code leaves every sent flag untouched; code 9 also starts a restore
                // through CmdRestoreFishGain with a null callback.
                if (resData.code != 0) {
                    String.format("Network post FAILED. result: %d", resData.code);
                    if (resData.code == 9) {
                        CmdRestoreFishGain.postSync(context, null);
                    }
                } else {
                    String.format("upateTime: %d", resData.data.updateTime);
                    // resData.data is dereferenced here, so a code-0 reply must carry a data
                    // object; updateTime is set before saveCfg so the saved config holds it.
                    dataManager.setUpdateTime(resData.data.updateTime);
                    dataManager.setDataSend(true);
                    dataManager.saveCfg();

                    gearManager.setDataSend(true);
                    gearManager.saveMyGearData();
                }
            }

            @Override
            public void onFailure(int statusCode, final String response, Throwable throwable) {
                // 结束，清除上传标记
                configManager.setDataUploading(false);
                // log
                String.format("CMD_REPORT_FISH_GAIN execute failed. statusCode: %d, response: %s", statusCode, response);
            }
        });
    }
	
	/**
	 * Reports through callback.run. It passes -1 when an upload is already running, when the body
	 * cannot be parsed or when the request fails; otherwise it passes the server's code, which is
	 * 0 on success and 9 after a restore has been started.
	 */
	public static void post(final Context context, final NetCmdResultRunnable callback) {
		final ConfigManager configManager = ConfigManager.getInstance(context);
		// 正在上传，就不再重复上传
		if(configManager.isDataUploading()){
			if(callback != null) {
				callback.run(-1);
			}
			return;
		}
		
		final DataManager dataManager = DataManager.getInstance(context);
		final GearManager gearManager = GearManager.getInstance(context);
        final StageManager stageManager = StageManager.getInstance(context);
		// 统计信息
		AllData postObj = buildAllData(context, configManager, dataManager, gearManager, stageManager);
		
		// 标记当前正在上传渔获数据
		configManager.setDataUploading(true);
		
		NetCmdExecutor.request(context, 1007, JSON.toJSONString(postObj), new NetCmdResponseHandler() {
			@Override
			public void onSuccess(int statusCode, final String response) {
				// 请求结束，清除上传标记
				configManager.setDataUploading(false);
				
				// Debug
				String.format("response: %s", response);
				
				// 解析Json
				ResponseData<ResponseReportFishGain> resData = null;
				try {
					resData = JSON.parseObject(response, new TypeReference<ResponseData<ResponseReportFishGain>>() {});
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (resData == null) {
					if(callback != null) {
						callback.run(-1);
					}
					return;
				}

				if (resData.code != 0) {
					String.format("Network post FAILED. result: %d", resData.code);
					if(resData.code == 9) {
						// The restore is started before the callback receives code 9.
						CmdRestoreFishGain.postSync(context, null);
					}
					if(callback != null) {
						callback.run(resData.code);
					}
					return;
				}
				
				String.format("upateTime: %d", resData.data.updateTime);
				// Only DataManager is marked sent on this path; GearManager's sent flag, which
				// postSync sets, is not changed here.
				dataManager.setUpdateTime(resData.data.updateTime);
				dataManager.setDataSend(true);
				dataManager.saveCfg();
				
				if(callback != null) {
					callback.run(resData.code);
				}
			}

			@Override
			public void onFailure(int statusCode, final String response, Throwable throwable) {
				// 结束，清除上传标记
				configManager.setDataUploading(false);
				
				// log
				String.format("CMD_REPORT_FISH_GAIN execute failed. statusCode: %d, response: %s", statusCode, response);
				// A transport failure yields -1, the same value as a busy guard or an unparsable
				// body, so callers cannot tell these cases apart.
				if(callback != null) {
					callback.run(-1);
				}
			}
		});
	}
}
