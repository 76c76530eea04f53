/*
 * Sends a caller-built GetCoinData as JSON under command code 1006 through NetCmdExecutor.request
 * and ignores the reply. The public int constants are not read anywhere in this class.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.request.GetCoinData;

public class CmdReportGetCoin {

	public static final int STRAW_COIN = 1001;		// 领取稻草币
	public static final int NEW_USER_500G = 1002;
	/**
	 * The seven FISHING_DAY values run from 1011 to 1017, one per day, so day n maps to 1010 + n;
	 * for example, day 3 is 1013.
	 */
	public static final int FISHING_DAY_1 = 1011;
	public static final int FISHING_DAY_2 = 1012;
	public static final int FISHING_DAY_3 = 1013;
	public static final int FISHING_DAY_4 = 1014;
	public static final int FISHING_DAY_5 = 1015;
	public static final int FISHING_DAY_6 = 1016;
	public static final int FISHING_DAY_7 = 1017;
	public static final int CONTINUE_2_DAY_1000G = 1021;
	public static final int CONTINUE_3_DAY_1000G = 1022;
	public static final int CONTINUE_4_DAY_1000G = 1023;
	public static final int CONTINUE_5_DAY_1000G = 1024;
	public static final int LUCKY_DRAW = 1031;

	public static void post(final Context context, final GetCoinData postObj) {
		String postContent = JSON.toJSONString(postObj);

		NetCmdExecutor.request(context, 1006, postContent, new NetCmdResponseHandler() {
			@Override
			public void onSuccess(int statusCode, final String response) {

			}

			@Override
			public void onFailure(int statusCode, final String response, Throwable throwable) {

			}
		});
	}
}
