/*
 * Serializes a caller-built BuyTicketData to JSON and sends it under command code 1047 through
 * NetCmdExecutor.request; the success and failure handlers are empty, so nothing is reported back
 * or stored.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.request.BuyTicketData;

public class CmdReportBuyTicket {
	public static void post(final Context context,final BuyTicketData obj){
		String postContent = JSON.toJSONString(obj);
		NetCmdExecutor.request(context,1047,postContent,new NetCmdResponseHandler(){

			@Override
			public void onSuccess(int statusCode, String response) {

			}

			@Override
			public void onFailure(int statusCode, String response,
									Throwable throwable) {

			}
		});
	}
}
