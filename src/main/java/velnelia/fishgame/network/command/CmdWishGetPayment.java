/*
 * Fetches a list of PaymentBO with command 1122 and no caller-supplied payload, then passes a code
 * and the list to an optional OnSimpleQueryDone. The reply is parsed as
 * ResponseData<List<PaymentBO>> through a TypeReference. Request failures, parse errors and
 * replies missing data all give (-1, null); otherwise the server's code and list are passed on.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.ui.pay.PaymentBO;

/**
 * 获取支付列表
 */
public class CmdWishGetPayment {
    public static void post(Context ctx, final OnSimpleQueryDone<List<PaymentBO>> callback) {
        // No payload is built for this command; null is passed as the body.
        NetCmdExecutor.request(ctx, 1122, null, new NetCmdResponseHandler() {
            @Override
            public void onFailure(int httpCode, String errMsg, Throwable error) {
                if (null != callback) {
                    callback.onQueryDone(-1, null);
                }
            }

            @Override
            public void onSuccess(int httpCode, String content) {
                ResponseData<List<PaymentBO>> res = null;
                try {
                    // The nested generic type needs a TypeReference so each list element parses as
                    // a PaymentBO rather than a generic JSON object.
                    res = JSON.parseObject(content,
                            new TypeReference<ResponseData<List<PaymentBO>>>() {
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Missing data is reported as -1 and the server code is dropped, so any other code
                // comes with a non-null list, which may still be empty.
                if (res == null || res.data == null) {
                    if (null != callback) {
                        callback.onQueryDone(-1, null);
                    }
                    return;
                }

                if (null != callback) {
                    callback.onQueryDone(res.code, res.data);
                }
            }
        });
    }
}
