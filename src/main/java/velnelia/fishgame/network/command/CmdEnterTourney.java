/*
 * Sends a tourney id as command 1020 and delivers the list of Tourney objects from the reply to an
 * OnQueryTourneyListener, or null when any step fails. post goes through NetCmdExecutor.request
 * and postSync through NetCmdExecutor.requestSync. Apart from that, the two methods build the same
 * body, parse the same way and make the same callbacks.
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
import velnelia.fishgame.network.data.StringJsonData;

public class CmdEnterTourney {

    public static void post(Context context, int tourneyId, final OnQueryTourneyListener callback) {
        StringJsonData dataBean = new StringJsonData();
        // A tourneyId of 42 is sent as the string "42" in the data field of the wrapper, the same
        // shape CmdCheckDirtyWords uses for its text.
        dataBean.data = Integer.toString(tourneyId);
        NetCmdExecutor.request(context, 1020, JSON.toJSONString(dataBean), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseData, Throwable error) {
                if (callback != null) {
                    callback.onQueryDone(null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseData) {
                ResponseList<Tourney> response = null;
                try {
                    // The TypeReference keeps the generic type so that fastjson builds Tourney
                    // objects in the list rather than plain JSON maps.
                    response = JSON.parseObject(responseData, new TypeReference<ResponseList<Tourney>>(){});
                }
                catch (Exception e) {
                }
                // null tells the caller that the request, the parsing or the server failed. No code reaches the
                // listener.
                if (response == null) {
                    if (callback != null) {
                        callback.onQueryDone(null);
                    }
                }
                else {
                    // Only code 0 lets the list through; any other code, for example 3, gives the
                    // listener null, and the return keeps the listener from being called a second
                    // time with the data.
                    if (response.code != 0) {
                        String.format("Refresh failed: %s", response.message);
                        if (callback != null) {
                            callback.onQueryDone(null);
                        }
                        return;
                    }
                    // The list goes through as parsed, so an empty list means success with no
                    // tourneys, while a code-0 reply without a data field gives the listener null
                    // just like a failure.
                    if (callback != null) {
                        callback.onQueryDone(response.data);
                    }
                }
            }
        });
    }

    /**
     * Same body, parsing and callbacks as post, but sent through NetCmdExecutor.requestSync; a
     * change to the body or the parsing has to be made in both methods to keep them alike.
     */
    public static void postSync(Context context, int tourneyId, final OnQueryTourneyListener callback) {
        StringJsonData dataBean = new StringJsonData();
        dataBean.data = Integer.toString(tourneyId);
        NetCmdExecutor.requestSync(context, 1020, JSON.toJSONString(dataBean), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseData, Throwable error) {
                if (callback != null) {
                    callback.onQueryDone(null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseData) {
                ResponseList<Tourney> response = null;
                try {
                    response = JSON.parseObject(responseData, new TypeReference<ResponseList<Tourney>>(){});
                }
                catch (Exception e) {
                }
                if (response == null) {
                    if (callback != null) {
                        callback.onQueryDone(null);
                    }
                }
                else {
                    // As in post, any non-zero code becomes null for the listener.
                    if (response.code != 0) {
                        String.format("Refresh failed: %s", response.message);
                        if (callback != null) {
                            callback.onQueryDone(null);
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onQueryDone(response.data);
                    }
                }
            }
        });
    }

    /**
     * Receives the tourney list, or null on transport, parse or server-reported failure.
     */
    public interface OnQueryTourneyListener {
        void onQueryDone(List<Tourney> listData);
    }
}
