/*
 * Asks the server under command 1068 how many new follow messages the current user has, sending
 * the user id from ConfigManager as JSON. The reply is parsed as a ResponseData holding an
 * Integer, which is unboxed into an int. Every failure path, including a missing number, reports
 * 0, so a listener cannot tell an empty result from an error.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.request.UserIdData;

/**
 * 拉取互相关注消息的新消息数
 */
public class CmdGetFollowMessageNum {

    /**
     * Always receives a count; 0 stands for both an empty result and any failure.
     */
    public interface OnQueryDoneListener {
        void onQueryDone(int num);
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    public static void post(Context context, final OnQueryDoneListener callback) {
        ConfigManager config = ConfigManager.getInstance(context);
        UserIdData idData = new UserIdData();
        idData.userId = config.getUserId();

        String jsonData = JSON.toJSONString(idData);
        NetCmdExecutor.request(context, 1068, jsonData,
                new NetCmdResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        if (callback != null) {
                            callback.onQueryDone(0);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // Uses the boxed Integer, so a reply without a number parses to a null
                        // data field rather than failing here.
                        ResponseData<Integer> response = null;
                        try {
                            response = JSON
                                    .parseObject(
                                            content,
                                            new TypeReference<ResponseData<Integer>>() {
                                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (response == null) {
                            if (callback != null) {
                                callback.onQueryDone(0);
                            }
                        } else if (response.code != 0) {
                            String s = String.format("Refresh failed: %s", response.message);
                            if (callback != null) {
                                callback.onQueryDone(0);
                            }
                        } else {
                            // Unboxing response.data throws a NullPointerException when the server
                            // sends code 0 without data; the catch turns that into a count of 0.
                            try {
                                int num = response.data;
                                if (callback != null) {
                                    callback.onQueryDone(num);
                                }
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onQueryDone(0);
                                }
                            }
                        }
                    }
                });
    }

}
