/*
 * Requests the match pairings of a tourney using a caller-built QueryTourneyAwardData body. It
 * reports the ResponseList of TourneyFightData through OnSimpleQueryDone. Parse errors are logged
 * through android.util.Log together with the exception. Any transport failure, unparseable body or
 * missing list yields (-1, null).
 */
package velnelia.fishgame.network.command;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseList;
import velnelia.fishgame.network.data.TourneyFightData;
import velnelia.fishgame.network.request.QueryTourneyAwardData;

// 获取赛事对阵信息
public class CmdQueryTourneyFight {

    public static void post(Context context, QueryTourneyAwardData queryData, final OnSimpleQueryDone<List<TourneyFightData>> callback) {
        NetCmdExecutor.request(context, 1137, JSON.toJSONString(queryData), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {
                if (callback != null) {
                    callback.onQueryDone(-1, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                ResponseList<TourneyFightData> data = null;
                try {
                    data = JSON.parseObject(responseString,
                            new TypeReference<ResponseList<TourneyFightData>>() {
                            });
                } catch (Exception e) {
                    Log.e("CmdQueryTourneyFight", e.getMessage(), e);
                }
                // A list missing from an otherwise parsed reply counts as failure whatever the
                // code.
                if (data == null || data.data == null) {
                    if (callback != null) {
                        callback.onQueryDone(-1, null);
                    }
                    return;
                }

                if (callback != null) {
                    // The code is forwarded as received, so a nonzero code with a list still
                    // delivers the list.
                    callback.onQueryDone(data.code, data.data);
                }
            }
        });
    }

}
