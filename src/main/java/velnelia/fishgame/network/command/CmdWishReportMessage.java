/*
 * Sends a WishMessage to the server as command 1116 and reports only a status code back. A failed
 * request or a body that fastjson cannot parse gives -1, and otherwise the code from the
 * ResponseOnly wrapper is passed on unchanged.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.data.wish.WishMessage;

/**
 * 举报留言
 */
public class CmdWishReportMessage {
    public static void post(Context context, WishMessage wishMsg, final OnSimpleDone callback) {
        // The whole message object is serialized as the request body.
        NetCmdExecutor.request(context, 1116, JSON.toJSONString(wishMsg), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                if (callback != null) {
                    callback.onQueryDone(-1);
                }
            }

            @Override
            public void onSuccess(int statusCode, final String content) {
                ResponseOnly responseData = null;
                try {
                    responseData = JSON.parseObject(content, ResponseOnly.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Unlike the list commands, no data payload is required here: any response that
                // parses counts as an answer, and its code is passed on.
                if (responseData == null) {
                    if (callback != null) {
                        callback.onQueryDone(-1);
                    }
                } else {
                    if (callback != null) {
                        callback.onQueryDone(responseData.code);
                    }
                }
            }
        });
    }
}
