/*
 * Fetches the list of team top-up types and gives it to the listener as List<PaymentBO> together
 * with the server code. The request needs no parameters.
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
 * 获取战队充值类型列表
 */

public class CmdGetTeamPayment {
    public static void post(Context context, final OnSimpleQueryDone<List<PaymentBO>> listener) {
        // A null body is sent because the query takes no arguments.
        NetCmdExecutor.request(context, 1083,
                null, new NetCmdResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String rawResponse) {
                        ResponseData<List<PaymentBO>> responseData = null;
                        try {
                            responseData = JSON.parseObject(rawResponse, new TypeReference<ResponseData<List<PaymentBO>>>() {
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A reply with no list, or one fastjson could not parse, gives (-1, null);
                        // any other reply passes its code and list through unchanged, even when
                        // the code is non-zero.
                        if (responseData == null || responseData.data == null) {
                            if (listener != null)
                                listener.onQueryDone(-1, null);
                        } else {
                            if (listener != null)
                                listener.onQueryDone(responseData.code, responseData.data);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String rawResponse, Throwable error) {
                        // Transport failure gives the same (-1, null) as an unparsable reply.
                        if (listener != null)
                            listener.onQueryDone(-1, null);
                    }
                });
    }
}
