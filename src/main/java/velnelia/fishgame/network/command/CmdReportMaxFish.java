/*
 * Reports a MaxFishBO under command code 1036 in two ways. post sends through
 * NetCmdExecutor.request and answers the optional listener with onQueryDone on server code 0, or
 * with onQueryFailed and the server code or -1. postDirect sends through NetCmdExecutor.postDirect
 * and takes the reply string from that call. It returns 0, the server's nonzero code, or -1 for an
 * empty or unparsable reply.
 */
package velnelia.fishgame.network.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.game.data.MaxFishBO;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseOnly;

public class CmdReportMaxFish {

	/**
	 * onQueryFailed receives the server's nonzero code or -1; onQueryDone takes no argument.
	 */
	public interface OnQueryDoneListener {
		void onQueryFailed(int statusCode);
		void onQueryDone();
	}

	public static void post(final Context context, MaxFishBO postObj, final OnQueryDoneListener callback) {
		String postContent = JSON.toJSONString(postObj); 
		
		NetCmdExecutor.request(context, 1036, postContent, new NetCmdResponseHandler() {
			@Override
			public void onSuccess(int statusCode, final String response) {
				// 解析Json
				ResponseOnly resData = null;
				try {
					resData = JSON.parseObject(response, ResponseOnly.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if(resData == null) {
					if(callback != null) callback.onQueryFailed(-1);
					return;
				}

				if (resData.code != 0) {
					String.format("Request failed: %s", resData.message);
					if(callback != null) callback.onQueryFailed(resData.code);
					return;
				}

				if(callback != null) {
					callback.onQueryDone();
				}
			}

			@Override
			public void onFailure(int statusCode, final String response, Throwable throwable) {
				if(callback != null) {
					callback.onQueryFailed(-1);
				}
			}
		});
	}

	public static int postDirect(final Context context, MaxFishBO postObj) {
		String postContent = JSON.toJSONString(postObj);

		String response = NetCmdExecutor.postDirect(context, 1036, postContent);

		// TextUtils.isEmpty treats both a null and a zero-length reply as empty, so either one
		// returns -1 before any parsing.
		if(TextUtils.isEmpty(response)) {
			return -1;
		}

		// 解析Json
		ResponseOnly resData = null;
		try {
			resData = JSON.parseObject(response, ResponseOnly.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(resData == null) {
			return -1;
		}

		if (resData.code != 0) {
			String.format("Request failed: %s", resData.message);
			return resData.code;
		}

		return 0;
	}
}
