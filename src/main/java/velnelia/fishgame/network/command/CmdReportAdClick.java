/*
 * Reports an ad-view click to the server without waiting for the outcome. The caller's type and
 * info are wrapped with the stored user id, serialized to JSON with fastjson and sent under
 * command code 1015 through NetCmdExecutor.request. Both handlers are empty, so nothing reaches
 * the caller.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.data.AdviewClickData;

public class CmdReportAdClick {
	public static void post(final Context context, int type, String info) {
		final ConfigManager configManager = ConfigManager.getInstance(context);

		AdviewClickData postObj = new AdviewClickData();
		postObj.type = type;
		postObj.info = info;
		postObj.userId = configManager.getUserId();
		String postContent = JSON.toJSONString(postObj);

		NetCmdExecutor.request(context, 1015, postContent, new NetCmdResponseHandler() {
			@Override
			public void onSuccess(int statusCode, final String response) {
			}

			@Override
			public void onFailure(int statusCode, final String response, Throwable throwable) {
			}
		});
	}
}
