/*
 * Queries tourney guessing data under command 1095, posting the caller's QueryTourneyAwardData as
 * JSON and parsing the reply into ResponseData of GuessTourneyData. Results go to
 * OnSimpleQueryDone as a code plus data: -1 with null for a transport or parse failure, the server
 * code with null for a rejection, and 0 with the data on success.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.GuessTourneyData;
import velnelia.fishgame.network.request.QueryTourneyAwardData;

/**
 * 猜冠亚军锦标赛
 */
public class CmdGetGuessTourney {

    /**
     * callback may be null; the query is sent exactly as the caller built it.
     */
    public static void post(Context context, QueryTourneyAwardData query, final OnSimpleQueryDone<GuessTourneyData> callback) {
        String jsonData = JSON.toJSONString(query);
        NetCmdExecutor.request(context, 1095, jsonData,
                new NetCmdResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        if (callback != null) {
                            callback.onQueryDone(-1, null);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // Stays null after a parse exception, so the -1 branch below also handles
                        // a malformed body.
                        ResponseData<GuessTourneyData> response = null;
                        try {
                            response = JSON
                                    .parseObject(
                                            content,
                                            new TypeReference<ResponseData<GuessTourneyData>>() {
                                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (response == null) {
                            if (callback != null) {
                                callback.onQueryDone(-1, null);
                            }
                        } else if (response.code != 0) {
                            String s = String.format("Query failed: %s", response.message);
                            if (callback != null) {
                                callback.onQueryDone(response.code, null);
                            }
                        } else {
                            // response.code is 0 here because non-zero codes took the branch
                            // above; data may still be null if the reply omitted it.
                            if (callback != null) {
                                callback.onQueryDone(response.code, response.data);
                            }
                        }
                    }
                });
    }
}
