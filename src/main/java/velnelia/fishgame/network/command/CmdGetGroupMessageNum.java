/*
 * Asks for the number of new group messages under command 1066, sending the caller's
 * QueryGroupMessage as JSON. The reply is read as a ResponseData whose payload is a
 * StringJsonData, and the payload's string field is parsed into an int. Every failure reports 0.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.StringJsonData;
import velnelia.fishgame.network.request.QueryGroupMessage;

/**
 * 拉取群新消息数
 */
public class CmdGetGroupMessageNum {

    /**
     * Count callback; 0 covers both no new messages and any failure.
     */
    public interface OnQueryDoneListener {
        void onQueryDone(int num);
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    public static void post(Context context, QueryGroupMessage query, final OnQueryDoneListener callback) {
        String jsonData = JSON.toJSONString(query);
        NetCmdExecutor.request(context, 1066, jsonData,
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
                        // The count arrives as text inside StringJsonData rather than as a number,
                        // so it needs the parseInt step below.
                        ResponseData<StringJsonData> response = null;
                        try {
                            response = JSON
                                    .parseObject(
                                            content,
                                            new TypeReference<ResponseData<StringJsonData>>() {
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
                            // Integer.parseInt turns "12" into 12; a non-numeric string such as
                            // "12a", a null string or a missing data object throws, and the catch
                            // reports 0 instead.
                            try {
                                int num = Integer.parseInt(response.data.data);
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
