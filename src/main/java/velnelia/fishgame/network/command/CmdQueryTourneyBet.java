/*
 * Requests the bet details list for a tourney and passes it to an OnSimpleQueryDone callback. The
 * request body is a QueryTourneyAwardData supplied by the caller. Transport errors, unparseable
 * bodies and an absent list all yield (-1, null).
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
import velnelia.fishgame.network.data.TourneyBetData;
import velnelia.fishgame.network.request.QueryTourneyAwardData;

// 获取赛事赛事押注详情列表
public class CmdQueryTourneyBet {

    /**
     * The caller builds queryData; it is serialized before the request is issued.
     */
    public static void post(final Context context, QueryTourneyAwardData queryData, final OnSimpleQueryDone<List<TourneyBetData>> callback) {
        NetCmdExecutor.request(context, 1129, JSON.toJSONString(queryData), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {
                if (callback != null) {
                    callback.onQueryDone(-1, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                ResponseData<List<TourneyBetData>> data = null;
                try {
                    data = JSON.parseObject(responseString,
                            new TypeReference<ResponseData<List<TourneyBetData>>>() {
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed parse and a missing list are handled alike, even when the server code
                // is 0.
                if (data == null || data.data == null) {
                    if (callback != null) {
                        callback.onQueryDone(-1, null);
                    }
                    return;
                }

                if (callback != null) {
                    // The code is forwarded unchecked, so a nonzero code with a list still hands
                    // that list to the callback.
                    callback.onQueryDone(data.code, data.data);
                }
            }
        });
    }

}
