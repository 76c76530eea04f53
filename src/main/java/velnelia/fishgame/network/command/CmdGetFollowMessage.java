/*
 * Loads the follow messages between the current user and one friend under command 1062. The query
 * pairs the user id held by ConfigManager with the friend id, a timestamp and a direction value,
 * and is sent as JSON. The response list is parsed with fastjson. A transport failure, a parse
 * failure and a non-zero server code are all reported as a null list, so listeners see only the
 * data or null.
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
import velnelia.fishgame.network.data.FollowMessage;
import velnelia.fishgame.network.request.QueryFollowMessage;

/**
 * 拉取互相关注消息
 */
public class CmdGetFollowMessage {

    /**
     * Gets the message list, or null; null comes from any failure and also from a successful reply
     * whose data is null.
     */
    public interface OnQueryDoneListener {
        void onQueryDone(List<FollowMessage> messageList);
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    public static void post(Context context, String friendId, long updateTime, int dir, final OnQueryDoneListener callback) {
        ConfigManager config = ConfigManager.getInstance(context);
        QueryFollowMessage query = new QueryFollowMessage();
        // Read when post runs, so the query uses whichever user id the configuration holds at that
        // moment.
        query.selfId = config.getUserId();
        query.friendId = friendId;
        query.updateTime = updateTime;
        query.dir = dir;

        String jsonData = JSON.toJSONString(query);
        NetCmdExecutor.request(context, 1062, jsonData,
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
                        // Remains null when parsing throws; the stack trace is printed and the
                        // null branch reports the failure.
                        ResponseList<FollowMessage> response = null;
                        try {
                            response = JSON
                                    .parseObject(
                                            content,
                                            new TypeReference<ResponseList<FollowMessage>>() {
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
