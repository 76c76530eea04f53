/*
 * Queries tourney results for the players selected by a caller-built QueryTourneyResult and hands
 * the TourneyResult list to a single-method listener. Command 1022 carries the serialized query. A
 * zero result code delivers data.data, while transport errors, unparseable bodies and nonzero
 * codes all deliver null.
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
import velnelia.fishgame.network.request.QueryTourneyResult;

// 查询参赛选手的赛事成绩
public class CmdQueryTourneyResult {

    /**
     * null marks failure with no code attached.
     */
    public interface OnQueryDoneListener {
        void onQueryDone(List<TourneyResult> list);
    }

    public static void post(final Context context, QueryTourneyResult queryData,
                            final OnQueryDoneListener callback) {
        // queryData is serialized before the request starts, so changing it afterwards has no
        // effect on this call.
        NetCmdExecutor.request(context, 1022, JSON.toJSONString(queryData), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {
                if (callback != null) {
                    callback.onQueryDone(null);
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
                        callback.onQueryDone(null);
                    }
                    return;
                }
                // The code is dropped here; callers only see null.
                if (data.code != 0) {
                    String log = String.format("Refresh failed: %s", data.message);
                    if (callback != null) {
                        callback.onQueryDone(null);
                    }
                    return;
                }

                if (callback != null) {
                    // May be null even on success if the reply had no list.
                    callback.onQueryDone(data.data);
                }
            }
        });
    }

}
