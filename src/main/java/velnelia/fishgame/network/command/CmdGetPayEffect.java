/*
 * Fetches pay-effect data for a given user id under command 1092. It does not branch on
 * response.code: any reply that parses and carries data is passed on together with its code. Only
 * a transport failure, a parse failure or missing data yields -1 with null.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.PayEffectData;
import velnelia.fishgame.network.request.UserIdData;

/**
 * 充值效果展示
 */
public class CmdGetPayEffect {

    /**
     * The user id comes from the caller, not from ConfigManager, so the query can name a user
     * other than the current one.
     */
    public static void post(Context context, String userID, final OnSimpleQueryDone<PayEffectData> callback) {
        UserIdData query = new UserIdData();
        query.userId = userID;

        String jsonData = JSON.toJSONString(query);
        NetCmdExecutor.request(context, 1092, jsonData,
                new NetCmdResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        if (callback != null) {
                            callback.onQueryDone(-1, null);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        ResponseData<PayEffectData> response = null;
                        try {
                            response = JSON
                                    .parseObject(
                                            content,
                                            new TypeReference<ResponseData<PayEffectData>>() {
                                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A non-zero code with data present still reaches the else branch, so
                        // listeners must check the code themselves; a reply with code 5 and data
                        // gives onQueryDone(5, data).
                        if (response == null || response.data == null) {
                            if (callback != null) {
                                callback.onQueryDone(-1, null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onQueryDone(response.code, response.data);
                            }
                        }
                    }
                });
    }

}
