/*
 * Asks the server under 1113 to recall a message described by RecallMessageData and reports a
 * single int code through OnSimpleDone. The reply is parsed as ResponseOnly, so only its code is
 * used. A transport or parse failure gives -1. Any parsed reply forwards its code unchanged.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.data.RecallMessageData;

/**
 * 撤回消息
 */
public class CmdRecallMessage {

    public static void post(Context context, RecallMessageData data, final OnSimpleDone listener) {
        NetCmdExecutor.request(context, 1113,
                JSON.toJSONString(data), new NetCmdResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String result, Throwable t) {
                        if (listener != null) {
                            listener.onQueryDone(-1);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        ResponseOnly response = null;
                        try {
                            response = JSON.parseObject(content, ResponseOnly.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The server code is passed through as is, including 0, so the caller
                        // decides which codes count as success; only a missing or unparseable
                        // reply, or a transport failure, produces -1.
                        if (response == null) {
                            if (listener != null)
                                listener.onQueryDone(-1);
                        } else {
                            if (listener != null)
                                listener.onQueryDone(response.code);
                        }
                    }
                }
        );
    }
}
