/*
 * Sends the caller's tourney query and returns the matching tourney list to a single-method
 * listener. Transport errors, unparseable bodies and nonzero result codes all call onQueryDone
 * with null, so the listener cannot tell failure kinds apart. Only a zero code delivers data.data.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseList;
import velnelia.fishgame.network.request.QueryTourneyData;

// 拉取比赛列表
public class CmdQueryTourney {

    /**
     * null signals failure, though a zero-code response without a list also delivers null.
     */
    public interface OnQueryTourneyListener {
        void onQueryDone(List<Tourney> list);
    }

    /**
     * queryData is serialized before the request is issued, so later changes to it do not affect
     * this call.
     */
    public static void post(Context context, QueryTourneyData queryData, final OnQueryTourneyListener callback) {
        NetCmdExecutor.request(context, 1018, JSON.toJSONString(queryData), new NetCmdResponseHandler() {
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
                // A nonzero code is reduced to null, so the code itself is not passed on.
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
