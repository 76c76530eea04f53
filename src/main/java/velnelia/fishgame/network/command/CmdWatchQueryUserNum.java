/*
 * Asks for a count with command 1104 using a QueryWatchUserData payload, the same payload type as
 * the user list query, and passes a code and an Integer to an optional OnSimpleQueryDone. The
 * reply is parsed as ResponseData<Integer> through a TypeReference. Only a failed request or a
 * reply that does not parse produces (-1, null).
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.watch.QueryWatchUserData;

/**
 * 获取观赛用户数量
 */
public class CmdWatchQueryUserNum {
    public static void post(Context ctx, QueryWatchUserData data, final OnSimpleQueryDone<Integer> callback) {
        NetCmdExecutor.request(ctx, 1104, JSON.toJSONString(data),
                new NetCmdResponseHandler() {
                    @Override
                    public void onFailure(int httpCode, String errString, Throwable e) {
                        if (callback != null)
                            callback.onQueryDone(-1, null);
                    }

                    @Override
                    public void onSuccess(int httpCode, String jsonStr) {
                        ResponseData<Integer> res = null;
                        try {
                            // The TypeReference keeps Integer as the data type so the count parses
                            // into a boxed number.
                            res = JSON.parseObject(jsonStr, new TypeReference<ResponseData<Integer>>() {
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only a missing response object is a failure here; data is not checked,
                        // unlike the list queries.
                        if (res == null) {
                            if (callback != null)
                                callback.onQueryDone(-1, null);
                            return;
                        }

                        // res.data may be null alongside a real server code, so callers must
                        // null-check the Integer before unboxing it.
                        if (callback != null)
                            callback.onQueryDone(res.code, res.data);
                    }
                });
    }
}
