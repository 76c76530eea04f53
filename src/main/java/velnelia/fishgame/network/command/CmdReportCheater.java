/*
 * Uploads a cheat report under command code 1002. The report is built from DataManager's cheat
 * type and description plus ConfigManager's user id and name. post sends it through
 * NetCmdExecutor.request and postSync through requestSync; apart from that the two methods are
 * identical. Only on success is the cheater-sent flag set on DataManager and saved with saveCfg,
 * so a failed request leaves the flag as it was.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.request.CheaterData;

public class CmdReportCheater {

	public static void post(final Context context) {
		final ConfigManager configManager = ConfigManager.getInstance(context);
		final DataManager dataMgr = DataManager.getInstance(context);

		// The fields are read at call time, so the cheat type and description must already be
		// stored in DataManager before calling.
		CheaterData postObj = new CheaterData();
		postObj.type = dataMgr.getCheatType();
		postObj.desc = dataMgr.getCheaterDesc();
		postObj.userId = configManager.getUserId();
		postObj.name = configManager.getUserName();
		String postContent = JSON.toJSONString(postObj);


		NetCmdExecutor.request(context, 1002, postContent, new NetCmdResponseHandler() {
			@Override
			public void onSuccess(int statusCode, final String response) {
				DataManager dataMgr = DataManager.getInstance(context);
				dataMgr.setCheaterSendFlag();
				dataMgr.saveCfg();
			}

			@Override
			public void onFailure(int statusCode, final String response, Throwable throwable) {
				// log
				String.format("onFailure: %s", response);
			}
		});
	}

    /**
     * Builds the same payload as post and hands it to NetCmdExecutor.requestSync instead of
     * request; the success handler again sets and saves the cheater-sent flag.
     */
    public static void postSync(final Context context) {
        final ConfigManager configManager = ConfigManager.getInstance(context);
        final DataManager dataMgr = DataManager.getInstance(context);

        CheaterData postObj = new CheaterData();
        postObj.type = dataMgr.getCheatType();
        postObj.desc = dataMgr.getCheaterDesc();
        postObj.userId = configManager.getUserId();
        postObj.name = configManager.getUserName();
        String postContent = JSON.toJSONString(postObj);


        NetCmdExecutor.requestSync(context, 1002, postContent, new NetCmdResponseHandler() {
            @Override
            public void onSuccess(int statusCode, final String response) {
                DataManager dataMgr = DataManager.getInstance(context);
                dataMgr.setCheaterSendFlag();
                dataMgr.saveCfg();
            }

            @Override
            public void onFailure(int statusCode, final String response, Throwable throwable) {
                // log
                String.format("onFailure: %s", response);
            }
        });
    }
}
