/*
 * Sends a caller-built CoinSaleData as JSON under command code 1003, through
 * NetCmdExecutor.request in post or requestSync in postSync. The handlers in both methods are
 * empty, so the reply is dropped and neither method reports success or failure.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.request.CoinSaleData;

public class CmdReportCoinSale {

	public static void post(final Context context, final CoinSaleData saleData) {
		String postContent = JSON.toJSONString(saleData);

		NetCmdExecutor.request(context, 1003, postContent, new NetCmdResponseHandler() {
			@Override
			public void onSuccess(int statusCode, final String response) {

			}

			@Override
			public void onFailure(int statusCode, final String response, Throwable throwable) {

			}
		});
	}

    /**
     * Same serialized payload and command code as post; only the executor entry point differs.
     */
    public static void postSync(final Context context, final CoinSaleData saleData) {
        String postContent = JSON.toJSONString(saleData);

        NetCmdExecutor.requestSync(context, 1003, postContent, new NetCmdResponseHandler() {
            @Override
            public void onSuccess(int statusCode, final String response) {

            }

            @Override
            public void onFailure(int statusCode, final String response, Throwable throwable) {

            }
        });
    }
}
