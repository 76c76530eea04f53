/*
 * Posts a GroupMessage under command code 1064 through NetCmdExecutor.request and passes the
 * outcome to an optional OnSimpleQueryDone<GroupMessage>. The reply is parsed as
 * ResponseData<GroupMessage>. The callback gets (code, data) only when code is 0 and (code, null)
 * for any other server code. It gets (-1, null) when the body cannot be parsed or the request
 * fails.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.game.data.GroupMessage;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;

public class CmdReportGroupMessage {

    public static void post(final Context context, GroupMessage postObj, final OnSimpleQueryDone<GroupMessage> callback) {
        String postContent = JSON.toJSONString(postObj);

        NetCmdExecutor.request(context, 1064, postContent, new NetCmdResponseHandler() {
            @Override
            public void onSuccess(int statusCode, final String response) {
                // 解析Json
                ResponseData<GroupMessage> resData = null;
                try {
                    resData = JSON.parseObject(response, new TypeReference<ResponseData<GroupMessage>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (resData == null) {
                    if(callback != null) callback.onQueryDone(-1, null);
                    return;
                }

                // The message text is not passed to the callback, so a caller learns of a
                // rejection only from the nonzero code, for example onQueryDone(5, null) for code
                // 5.
                if (resData.code != 0) {
                    String.format("Refresh failed: %s", resData.message);
                    if(callback != null) callback.onQueryDone(resData.code, null);
                    return;
                }

                if(callback != null) callback.onQueryDone(resData.code, resData.data);
            }

            @Override
            public void onFailure(int statusCode, final String response, Throwable throwable) {
                if(callback != null) callback.onQueryDone(-1, null);
            }
        });
    }

}
