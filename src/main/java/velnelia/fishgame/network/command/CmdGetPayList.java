/*
 * Fetches the current user's payment history under command 1071, sending the user id from
 * ConfigManager as JSON. The reply is parsed into a ResponseList of PayDetail and the list is
 * handed on. A transport error, a parse error and a non-zero code all produce a null list.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseList;
import velnelia.fishgame.network.data.PayDetail;
import velnelia.fishgame.network.request.UserIdData;

/**
 * 拉取充值流水列表
 *
 */
public class CmdGetPayList {

    /**
     * Receives the list, or null on any failure or when a successful reply carries no data.
     */
    public interface OnQueryDoneListener {
        void onQueryDone(List<PayDetail> payList);
    }

    public static void post(Context context, final OnQueryDoneListener callback) {
        ConfigManager config = ConfigManager.getInstance(context);
        UserIdData idData = new UserIdData();
        // Read when post runs, so the history requested belongs to whichever user id the
        // configuration holds at that moment.
        idData.userId = config.getUserId();

        String jsonData = JSON.toJSONString(idData);
        NetCmdExecutor.request(context, 1071, jsonData,
                new NetCmdResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        if (callback != null) {
                            callback.onQueryDone(null);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // A fastjson exception is printed and leaves this null, which sends the
                        // result down the null-list branch.
                        ResponseList<PayDetail> response = null;
                        try {
                            response = JSON
                                    .parseObject(
                                            content,
                                            new TypeReference<ResponseList<PayDetail>>() {
                                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (response == null) {
                            if (callback != null) {
                                callback.onQueryDone(null);
                            }
                        } else if (response.code != 0) {
                            String s = String.format("Refresh failed: %s", response.message);
                            if (callback != null) {
                                callback.onQueryDone(null);
                            }
                        } else {
                            // The code is 0 here; response.data is passed to the listener as
                            // parsed, with no filtering.
                            if (callback != null) {
                                callback.onQueryDone(response.data);
                            }
                        }
                    }
                });
    }

}
