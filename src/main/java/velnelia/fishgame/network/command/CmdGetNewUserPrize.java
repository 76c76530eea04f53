/*
 * Requests the new-user gift-pack reward under command 1048 with no request body. The reply is
 * parsed into ResponseData of NewUserPrizeData. Success hands the data to onQueryDone; a transport
 * or parse failure reports -1, and a server rejection reports the server's code through
 * onQueryFailed.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.game.data.NewUserPrizeData;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;

/**
 * 活动：新手礼包奖励
 */
public class CmdGetNewUserPrize {

    /**
     * Splits outcomes into data or an error code; onQueryDone may still receive null if a
     * zero-code reply has no data.
     */
    public interface OnQueryDoneListener {
        void onQueryDone(NewUserPrizeData data);

        void onQueryFailed(int errcode);
    }

    public static void post(Context context, final OnQueryDoneListener callback) {
        // Passes null as the body, so no user id or other parameters are built here, unlike the
        // commands that send UserIdData.
        NetCmdExecutor.request(context, 1048, null,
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
                        // fastjson exceptions are caught and printed, leaving this null for the -1
                        // branch.
                        ResponseData<NewUserPrizeData> response = null;
                        try {
                            response = JSON
                                    .parseObject(
                                            content,
                                            new TypeReference<ResponseData<NewUserPrizeData>>() {
                                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (response == null) {
                            if (callback != null) {
                                callback.onQueryFailed(-1);
                            }
                        } else if (response.code != 0) {
                            String s = String.format("Refresh failed: %s", response.message);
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

}
