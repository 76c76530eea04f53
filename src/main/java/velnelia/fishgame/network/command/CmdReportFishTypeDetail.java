/*
 * Uploads a FishTypeDetailData under command code 1052 through NetCmdExecutor.requestSync and
 * reduces the reply to one integer for the optional OnSimpleDone callback. The body is parsed as
 * ResponseData<String>, but its data is never read. The callback gets -1 when parsing or the
 * request fails, and the server's code otherwise.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.game.data.FishTypeDetailData;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseData;

public class CmdReportFishTypeDetail {

    public static void postSync(final Context context, FishTypeDetailData postObj, final OnSimpleDone callback) {
        String postContent = JSON.toJSONString(postObj);

        NetCmdExecutor.requestSync(context, 1052, postContent, new NetCmdResponseHandler() {
            @Override
            public void onSuccess(int statusCode, final String response) {
                // 解析Json
                ResponseData<String> resData = null;
                try {
                    resData = JSON.parseObject(response, new TypeReference<ResponseData<String>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (resData == null) {
                    if (callback != null) callback.onQueryDone(-1);
                    return;
                }

                // The nonzero branch and the final call both pass resData.code, so the callback
                // sees the same value either way: a reply with code 3 yields onQueryDone(3), and
                // code 0 yields onQueryDone(0).
                if (resData.code != 0) {
                    String.format("Refresh failed: %s", resData.message);
                    if (callback != null) callback.onQueryDone(resData.code);
                    return;
                }

                if (callback != null) callback.onQueryDone(resData.code);
            }

            @Override
            public void onFailure(int statusCode, final String response, Throwable throwable) {
                if (callback != null) callback.onQueryDone(-1);
            }
        });
    }
}
