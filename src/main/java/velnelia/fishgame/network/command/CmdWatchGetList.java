/*
 * Fetches a list of WatchInfoData with command 1109 from a QueryWatchListData payload and gives an
 * optional OnSimpleQueryDone a code and the list. Parsing uses a TypeReference so each element
 * becomes a WatchInfoData. Request failures, parse errors and replies missing the data list all
 * collapse to (-1, null); otherwise the server's code and list go through unchanged.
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
import velnelia.fishgame.network.data.watch.QueryWatchListData;
import velnelia.fishgame.network.data.watch.WatchInfoData;

/**
 * 获取观赛列表
 */
public class CmdWatchGetList {
    public static void post(Context ctx, QueryWatchListData data, final OnSimpleQueryDone<List<WatchInfoData>> callback) {
        NetCmdExecutor.request(ctx, 1109, JSON.toJSONString(data),
                new NetCmdResponseHandler() {
                    @Override
                    public void onFailure(int httpCode, String errString, Throwable e) {
                        if (callback != null)
                            callback.onQueryDone(-1, null);
                    }

                    @Override
                    public void onSuccess(int httpCode, String jsonStr) {
                        ResponseList<WatchInfoData> res = null;
                        try {
                            // The TypeReference subclass keeps the generic argument at runtime,
                            // which a ResponseList.class literal could not.
                            res = JSON.parseObject(jsonStr, new TypeReference<ResponseList<WatchInfoData>>() {
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Missing data counts as failure even when the reply parsed, so the
                        // server's own code is dropped and -1 is reported instead; any code other
                        // than -1 therefore comes with a non-null list.
                        if (res == null || res.data == null) {
                            if (callback != null)
                                callback.onQueryDone(-1, null);
                            return;
                        }

                        // An empty list passes through as a normal result.
                        if (callback != null)
                            callback.onQueryDone(res.code, res.data);
                    }
                });
    }
}
