/*
 * Sends a FishReportData as JSON under command code 1132 and reports a single integer to the
 * optional OnSimpleDone callback. The integer is the server's code read from a ResponseOnly body,
 * or -1 when the body cannot be parsed or the request fails. Any server code, zero or not, is
 * passed on unchanged.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.data.FishReportData;

public class CmdReportFishReport {
	
	public static void post(final Context context, FishReportData postObj, final OnSimpleDone callback) {
		String postContent = JSON.toJSONString(postObj);
		
		NetCmdExecutor.request(context, 1132, postContent, new NetCmdResponseHandler() {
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
					if(callback != null) callback.onQueryDone(-1);
					return;
				}
				
				if(callback != null) callback.onQueryDone(resData.code);
			}

			@Override
			public void onFailure(int statusCode, final String response, Throwable throwable) {
				if(callback != null) callback.onQueryDone(-1);
			}
		});
	}
}
