/*
 * Lists the available payment methods under command 1031, with no request body. post reports
 * through OnQueryDoneListener, using -1 for a transport or parse failure and the server code for a
 * rejection. postDirect returns the list itself and returns null for every failure.
 */
package velnelia.fishgame.network.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseList;
import velnelia.fishgame.ui.pay.PaymentBO;

/**
 * 获取可用的支付方式列表
 */
public class CmdGetPayment {

	/**
	 * Receives either the list of PaymentBO or an error code.
	 */
	public interface OnQueryDoneListener {
		public void onQueryDone(List<PaymentBO> paymentList);
		public void onQueryFailed(int errcode);
	}
	
	public static void post(Context context, final OnQueryDoneListener callback) {
		NetCmdExecutor.request(context, 1031, null,
				new NetCmdResponseHandler() {

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						if (callback != null) {
							callback.onQueryFailed(-1);
						}
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// Stays null if fastjson throws, so a malformed body reaches the -1
						// branch.
						ResponseList<PaymentBO> response = null;
						try {
							response = JSON
									.parseObject(
											content,
											new TypeReference<ResponseList<PaymentBO>>() {
											});
						} catch (Exception e) {
						}
						if (response == null) {
							if (callback != null) {
								callback.onQueryFailed(-1);
							}
						} else if (response.code != 0) {
							String s = String.format("Request failed: %s",
									response.message);
							if (callback != null) {
								callback.onQueryFailed(response.code);
							}
						} else {
							if (callback != null) {
								callback.onQueryDone(response.data);
							}
						}
					}
				});
	}

	/**
	 * Returns the parsed list, or null for an empty body, a parse error or a non-zero code; the
	 * caller cannot tell these causes apart.
	 */
	public static List<PaymentBO> postDirect(Context context){
		String content = NetCmdExecutor.postDirect(context,
				1031, null);
		// Catches both null and zero-length bodies before parsing.
		if(TextUtils.isEmpty(content)){
			return null;
		}else{
			ResponseList<PaymentBO> response = null;
			try {
				response = JSON
						.parseObject(
								content,
								new TypeReference<ResponseList<PaymentBO>>() {
								});
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response == null) {
				return null;
			} else if (response.code != 0) {
				String s = String.format("Request failed: %s",
						response.message);
				return null;
			} else {
				return response.data;
			}
		}
	}
	
}
