/*
 * Reports entering a pond by serializing the caller's EnterPondData to JSON and sending it under
 * command code 1014 through NetCmdExecutor.request; the response handlers do nothing.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.request.EnterPondData;

public class CmdReportEnterPond {
	/**
	 * pondData must not be null, because toString is called on it before serialization and would
	 * throw a NullPointerException.
	 */
	public static void post(final Context context, final EnterPondData pondData) {
		// debug
		pondData.toString();

		String postContent = JSON.toJSONString(pondData);

		NetCmdExecutor.request(context, 1014, postContent, new NetCmdResponseHandler() {
			@Override
			public void onSuccess(int statusCode, final String response) {
			}

			@Override
			public void onFailure(int statusCode, final String response, Throwable throwable) {
			}
		});
	}
}
