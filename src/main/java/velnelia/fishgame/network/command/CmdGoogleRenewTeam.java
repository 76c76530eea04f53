/*
 * Submits a team renewal with the caller's GoogleRenewTeamData, serialized as is, and reports only
 * a result code to the OnSimpleDone listener. The reply is parsed as a plain ResponseOnly, since
 * no payload is read.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.data.team.GoogleRenewTeamData;

public class CmdGoogleRenewTeam {
    public static void post(Context context, GoogleRenewTeamData saveData,
                            final OnSimpleDone listener) {
        NetCmdExecutor.request(context, 1087,
                JSON.toJSONString(saveData), new NetCmdResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String rawResponse) {
                        ResponseOnly responseData = null;
                        try {
                            // ResponseOnly is parsed as a plain class, not through a
                            // TypeReference, because the reply has no generic data to read.
                            responseData = JSON.parseObject(rawResponse, ResponseOnly.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An unparsable reply gives -1; any parsed reply passes its code through,
                        // so 0 and server errors both reach onQueryDone.
                        if (responseData == null) {
                            if (listener != null) {
                                listener.onQueryDone(-1);
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onQueryDone(responseData.code);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String rawResponse, Throwable error) {
                        // A network failure also gives -1, the same as an unparsable reply.
                        if (listener != null)
                            listener.onQueryDone(-1);
                    }
                });
    }
}
