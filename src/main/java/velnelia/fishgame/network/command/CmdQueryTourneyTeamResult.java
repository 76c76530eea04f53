/*
 * Sends a QueryTourneyResult object as JSON under 1124 and returns the parsed list of
 * TourneyTeamResult to a single-method listener. Network failure, an unparseable body and a
 * non-zero server code all end in onQueryDone(null). Only a code-0 reply delivers response.data.
 * The class holds no state; each post call builds its own response handler.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseList;
import velnelia.fishgame.network.data.TourneyTeamResult;
import velnelia.fishgame.network.request.QueryTourneyResult;

/**
 * 获取比赛队伍结果
 */
public class CmdQueryTourneyTeamResult {

    /**
     * Receives the team result list. A null argument means the request failed at the network
     * level or the server response could not be used.
     */
    public interface OnQueryDoneListener {
        void onQueryDone(List<TourneyTeamResult> result);
    }

    /**
     * A null listener is allowed; the request still goes out and every branch of the handler
     * checks the listener before calling it.
     */
    public static void post(Context context, QueryTourneyResult requestData, final OnQueryDoneListener listener) {
        NetCmdExecutor.request(context, 1124,
                JSON.toJSONString(requestData), new NetCmdResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String result, Throwable t) {
                        if (listener != null) {
                            listener.onQueryDone(null);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        ResponseList<TourneyTeamResult> response = null;
                        try {
                            // Parsing goes through a TypeReference so fastjson builds
                            // TourneyTeamResult elements instead of generic maps; if it throws,
                            // response stays null and the failure path below runs.
                            response = JSON.parseObject(content, new TypeReference<ResponseList<TourneyTeamResult>>() {
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (response == null) {
                            if (listener != null)
                                listener.onQueryDone(null);
                            return;
                        }

                        // Any code other than 0 is a failure here. For example, code 2 becomes
                        // onQueryDone(null), and the server message is not passed to the listener.
                        if (response.code != 0) {
                            String.format("Refresh failed: %s", response.message);
                            if (listener != null)
                                listener.onQueryDone(null);
                        } else {
                            if (listener != null)
                                listener.onQueryDone(response.data);
                        }
                    }
                }
        );
    }
}
