/*
 * Serializes a TourneyBetDetail to JSON, sends it as command 1128 through NetCmdExecutor.request,
 * and reduces the outcome to one integer for an OnSimpleDone callback. A failed request, a parse
 * exception or a null parse result gives -1. Otherwise the code from the server's reply is passed
 * on.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.TourneyBetDetail;
import velnelia.fishgame.network.data.TourneyScoreSortData;

public class CmdAwardTourneyBet {

    public static void post(Context context, TourneyBetDetail data, final OnSimpleDone callback) {
        NetCmdExecutor.request(context, 1128, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseData, Throwable error) {
                // Every callback in these commands is optional; with a null callback the request
                // is still sent and its outcome is dropped.
                if (callback != null) {
                    callback.onQueryDone(-1);
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseData) {
                // The reply is typed as a ResponseData holding a list of TourneyScoreSortData, but
                // only its code reaches the callback and the list goes no further.
                ResponseData<List<TourneyScoreSortData>> response = null;
                try {
                    response = JSON.parseObject(responseData, new TypeReference<ResponseData<List<TourneyScoreSortData>>>(){});
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (response == null) {
                    if (callback != null) {
                        callback.onQueryDone(-1);
                    }
                }
                else {
                    if (callback != null) {
                        callback.onQueryDone(response.code);
                    }
                }
            }
        });
    }
}
