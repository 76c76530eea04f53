/*
 * Fetches group messages under command 1065 for a query object built by the caller and serialised
 * to JSON as it is. The response is parsed into a ResponseList of GroupMessage. A transport error,
 * a parse error and a non-zero code all report a null list, and success hands over response.data.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.game.data.GroupMessage;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseList;
import velnelia.fishgame.network.request.QueryGroupMessage;

/**
 * 拉取群消息
 */
public class CmdGetGroupMessage {

    /**
     * Receives the messages or null; null also results if a successful reply carries no data.
     */
    public interface OnQueryDoneListener {
        void onQueryDone(List<GroupMessage> messageList);
    }

    /**
     * The caller builds the whole QueryGroupMessage, so no user id is filled in here, unlike the
     * follow-message commands.
     */
    public static void post(Context context, QueryGroupMessage query, final OnQueryDoneListener callback) {
        String jsonData = JSON.toJSONString(query);
        NetCmdExecutor.request(context, 1065, jsonData,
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
                        // Left null if fastjson throws on the body, which routes a malformed reply
                        // into the null-list branch.
                        ResponseList<GroupMessage> response = null;
                        try {
                            response = JSON
                                    .parseObject(
                                            content,
                                            new TypeReference<ResponseList<GroupMessage>>() {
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
                            if (callback != null) {
                                callback.onQueryDone(response.data);
                            }
                        }
                    }
                });
    }

}
