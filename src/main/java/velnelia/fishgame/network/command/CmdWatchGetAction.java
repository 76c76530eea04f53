/*
 * Requests a list of WatchActionData as command 1107 using a QueryWatchActionData payload and
 * delivers a code plus the list to an optional OnSimpleQueryDone. The reply is parsed through a
 * TypeReference so fastjson knows the element type inside ResponseList. A failed request, a parse
 * error or a reply without a data list all yield (-1, null); otherwise the server's code and list
 * are passed on.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseList;
import velnelia.fishgame.network.data.watch.QueryWatchActionData;
import velnelia.fishgame.network.data.watch.WatchActionData;

/**
 * 获取转播文字列表
 */
public class CmdWatchGetAction {
    public static void post(Context ctx, QueryWatchActionData data, final OnSimpleQueryDone<List<WatchActionData>> callback) {
        NetCmdExecutor.request(ctx, 1107, JSON.toJSONString(data),
                new NetCmdResponseHandler() {
                    @Override
                    public void onFailure(int httpCode, String errString, Throwable e) {
                        if (callback != null)
                            callback.onQueryDone(-1, null);
                    }

                    @Override
                    public void onSuccess(int httpCode, String jsonStr) {
                        ResponseList<WatchActionData> res = null;
                        try {
                            // The anonymous TypeReference subclass keeps the full generic type
                            // ResponseList<WatchActionData>; a plain class literal would lose the
                            // element type to erasure.
                            res = JSON.parseObject(jsonStr, new TypeReference<ResponseList<WatchActionData>>() {
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A reply with no data is treated as a failure and its server code is
                        // replaced by -1, so every callback with a code other than -1 carries a
                        // non-null list.
                        if (res == null || res.data == null) {
                            if (callback != null)
                                callback.onQueryDone(-1, null);
                            return;
                        }

                        // The list may still be empty; emptiness is not checked here.
                        if (callback != null)
                            callback.onQueryDone(res.code, res.data);
                    }
                });
    }
}
