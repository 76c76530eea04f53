/*
 * Builds a team weekly ranking request from an order value and a week start time, sends it, and
 * reports the decoded list through OnSimpleQueryDone. One callback carries both the code and the
 * data. Transport errors, unparseable bodies and a missing list all give (-1, null).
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
import velnelia.fishgame.network.data.team.QueryTeamWeekData;
import velnelia.fishgame.network.data.team.TeamWeekSortData;

public class CmdQueryTeamWeekData {

    public static void post(final Context context,
                            final int curOrder,
                            final long weekStartTime,
                            final OnSimpleQueryDone<List<TeamWeekSortData>> callback) {
        // curOrder and weekStartTime go into a fresh request object, so each call serializes its
        // own body.
        QueryTeamWeekData queryData = new QueryTeamWeekData();
        queryData.curOrder = curOrder;
        queryData.weekStartTime = weekStartTime;
        NetCmdExecutor.request(context, 1072, JSON.toJSONString(queryData), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {
                if (callback != null) {
                    callback.onQueryDone(-1, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                ResponseData<List<TeamWeekSortData>> data = null;
                try {
                    data = JSON.parseObject(responseString,
                            new TypeReference<ResponseData<List<TeamWeekSortData>>>() {
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing list counts as failure even when the code is 0, so a null list always
                // comes with -1.
                if (data == null || data.data == null) {
                    if (callback != null) {
                        callback.onQueryDone(-1, null);
                    }
                    return;
                }

                if (callback != null) {
                    // The server code is passed through without checking it, so a nonzero code
                    // with a non-null list still delivers that list; callers must check the code
                    // themselves.
                    callback.onQueryDone(data.code, data.data);
                }
            }
        });
    }

}
