/*
 * Requests a monthly tourney score ranking for a given user and month start time, and delivers the
 * list through OnSimpleQueryDone. The user id comes from the caller rather than from
 * ConfigManager, so the caller chooses whose ranking is requested. Transport errors, unparseable
 * bodies and a missing list all report (-1, null). Otherwise the server code and list are passed
 * on together.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.TourneyScoreSortData;
import velnelia.fishgame.network.request.QueryTourneyScoreSort;

public class CmdQueryTourneyScoreSort {

    public static void post(final Context context, String userId, long monthStartTime,
                            final OnSimpleQueryDone<List<TourneyScoreSortData>> callback) {
        // Each call gets a new request body; userId and monthStartTime are copied as given,
        // without checks.
        QueryTourneyScoreSort queryData = new QueryTourneyScoreSort();
        queryData.userId = userId;
        queryData.monthStartTime = monthStartTime;
        NetCmdExecutor.request(context, 1126,
                JSON.toJSONString(queryData), new NetCmdResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String responseString, Throwable error) {
                        if (callback != null) {
                            callback.onQueryDone(-1, null);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String responseString) {
                        ResponseData<List<TourneyScoreSortData>> data = null;
                        try {
                            data = JSON.parseObject(responseString,
                                    new TypeReference<ResponseData<List<TourneyScoreSortData>>>() {});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A zero-code reply without a list is still treated as failure.
                        if (data == null || data.data == null) {
                            if (callback != null) {
                                callback.onQueryDone(-1, null);
                            }
                            return;
                        }

                        if (callback != null) {
                            // The code is not checked before delivery, so callers must test it
                            // alongside the list.
                            callback.onQueryDone(data.code, data.data);
                        }
                    }
                });
    }

}
