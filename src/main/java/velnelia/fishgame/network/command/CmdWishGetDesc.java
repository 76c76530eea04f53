/*
 * Fetches a WishDesc with command 1118 and no caller-supplied payload, and passes a code and the
 * description to an optional OnSimpleQueryDone. The reply is parsed as ResponseData<WishDesc> via
 * a TypeReference. A failed request, a parse error or a reply with no data all give (-1, null);
 * otherwise the server's code and data are passed on.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.wish.WishDesc;

/**
 * 许愿相关的说明
 */
public class CmdWishGetDesc {

    public static void post(Context ctx, final OnSimpleQueryDone<WishDesc> callback) {
        // No request body is built; null is passed in its place.
        NetCmdExecutor.request(ctx, 1118, null, new NetCmdResponseHandler() {
            @Override
            public void onFailure(int httpCode, String errMsg, Throwable error) {
                if (null != callback) {
                    callback.onQueryDone(-1, null);
                }
            }

            @Override
            public void onSuccess(int httpCode, String content) {
                ResponseData<WishDesc> res = null;
                try {
                    // The TypeReference keeps WishDesc as the data type so fastjson fills it.
                    res = JSON.parseObject(content, new TypeReference<ResponseData<WishDesc>>() {});
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A reply with missing data is folded into -1, dropping its server code, so any
                // other code arrives with a non-null WishDesc.
                if (res == null || res.data == null) {
                    if (null != callback) {
                        callback.onQueryDone(-1, null);
                    }
                    return;
                }

                if (null != callback) {
                    callback.onQueryDone(res.code, res.data);
                }
            }
        });
    }
}
