/*
 * Loads the tourneys created by the current user. The user id comes from ConfigManager and is
 * wrapped in a UserIdData body for command 1057. The reply is parsed as a ResponseList of Tourney.
 * Transport errors, unparseable bodies and nonzero codes all end in onQueryDone(null), and only a
 * zero result code delivers the list.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseList;
import velnelia.fishgame.network.request.UserIdData;

// 拉取本人发起赛事列表
public class CmdQueryTourneyCreated {

    /**
     * Receives null on any failure, so the reason is lost; a non-null list can only come from a
     * zero-code reply.
     */
    public interface OnQueryTourneyListener {
        void onQueryDone(List<Tourney> list);
    }

    public static void post(final Context context, final OnQueryTourneyListener callback) {
        ConfigManager cfg=ConfigManager.getInstance(context);
        UserIdData postData=new UserIdData();
        // The id is read when post is called, not when the reply arrives.
        postData.userId=cfg.getUserId();
        NetCmdExecutor.request(context, 1057, JSON.toJSONString(postData), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {
                if (callback != null) {
                    callback.onQueryDone(null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                ResponseList<Tourney> data = null;
                try {
                    data = JSON.parseObject(responseString,
                            new TypeReference<ResponseList<Tourney>>() {
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data == null) {
                    if (callback != null) {
                        callback.onQueryDone(null);
                    }
                    return;
                }
                // Nonzero codes are not reported to the listener; only null is passed.
                if (data.code != 0) {
                    String log = String.format("Refresh failed: %s", data.message);
                    if (callback != null) {
                        callback.onQueryDone(null);
                    }
                    return;
                }

                if (callback != null) {
                    callback.onQueryDone(data.data);
                }
            }
        });
    }

}
