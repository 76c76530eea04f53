/*
 * Fetches the results of the players in one tourney. The tourney id is converted to a decimal
 * string and sent in a StringJsonData body, so id 42 becomes data "42". Transport and parse errors
 * go to onQueryFailed with -1, and nonzero replies go there with the server code. A zero code
 * passes the TourneyResult list to onQueryDone.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.game.data.TourneyResult;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseList;
import velnelia.fishgame.network.data.StringJsonData;

// 获取赛事参赛选手成绩
public class CmdQueryTourneyPlayer {

    /**
     * The listener has separate failure and success methods; each reply triggers at most one of
     * them.
     */
    public interface OnQueryDoneListener {

        void onQueryFailed(int resultCode);

        void onQueryDone(List<TourneyResult> list);
    }

    public static void post(final Context context, int tourneyId,
                            final OnQueryDoneListener callback) {
        StringJsonData queryData = new StringJsonData();
        // The id is sent as a JSON string rather than a number.
        queryData.data=Integer.toString(tourneyId);
        NetCmdExecutor.request(context, 1024, JSON.toJSONString(queryData), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {
                if (callback != null) {
                    callback.onQueryFailed(-1);
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                ResponseList<TourneyResult> data = null;
                try {
                    data = JSON.parseObject(responseString,
                            new TypeReference<ResponseList<TourneyResult>>() {
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data == null) {
                    if (callback != null) {
                        callback.onQueryFailed(-1);
                    }
                    return;
                }
                // The server's own code is passed through here, unlike the -1 used for local
                // failures.
                if (data.code != 0) {
                    String log = String.format("Refresh failed: %s", data.message);
                    if (callback != null) {
                        callback.onQueryFailed(data.code);
                    }
                    return;
                }

                if (callback != null) {
                    // The list may be null if a zero-code reply omitted it.
                    callback.onQueryDone(data.data);
                }
            }
        });
    }

}
