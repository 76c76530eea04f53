/*
 * Sends a caller-built FishSaleData as JSON under command code 1005 through
 * NetCmdExecutor.request; both handlers are empty, so the server's answer is neither parsed nor
 * passed on.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.request.FishSaleData;

public class CmdReportFishSale {

	public static void post(final Context context, final FishSaleData saleData) {
		String postContent = JSON.toJSONString(saleData); 
		
		NetCmdExecutor.request(context, 1005, postContent, new NetCmdResponseHandler() {
			@Override
			public void onSuccess(int statusCode, final String response) {
				// do nothing
			}

			@Override
			public void onFailure(int statusCode, final String response, Throwable throwable) {
			}
		});
	}
}
