/*
 * Reports a gear sale by serializing the caller's GearSaleData to JSON and sending it under
 * command code 1004 through NetCmdExecutor.request; both response handlers are empty, so nothing
 * comes back to the caller.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.request.GearSaleData;

public class CmdReportGearSale {

	public static void post(final Context context, final GearSaleData gearData) {
		String postContent = JSON.toJSONString(gearData); 
		NetCmdExecutor.request(context, 1004, postContent, new NetCmdResponseHandler() {
			@Override
			public void onSuccess(int statusCode, final String response) {

			}

			@Override
			public void onFailure(int statusCode, final String response, Throwable throwable) {

			}
		});
	}
}
