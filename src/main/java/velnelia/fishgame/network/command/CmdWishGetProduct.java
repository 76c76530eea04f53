/*
 * Sends a user id to the server as command 1119 and hands the parsed list of wish products to the
 * caller's callback. NetCmdExecutor.request carries the JSON body and reports back through the
 * anonymous handler. Each handler method ends in one onQueryDone call: a transport failure,
 * unparsable content or a missing data list give code -1 with a null list, and otherwise the
 * server's code and list are passed through.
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
import velnelia.fishgame.network.data.wish.WishProduct;
import velnelia.fishgame.network.request.UserIdData;

public class CmdWishGetProduct {

    public static void post(Context context, String userId, final OnSimpleQueryDone<List<WishProduct>> callback) {
        UserIdData data = new UserIdData();
        data.userId = userId;
        // The callback may be null, and every branch below checks it before calling, so a caller
        // can send the request without listening for the result.
        NetCmdExecutor.request(context, 1119, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                if (callback != null) {
                    callback.onQueryDone(-1, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                ResponseList<WishProduct> responseList = null;
                try {
                    // The anonymous TypeReference subclass keeps the generic element type, so
                    // fastjson builds WishProduct objects rather than plain maps.
                    responseList = JSON.parseObject(content, new TypeReference<ResponseList<WishProduct>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (responseList != null && responseList.data != null) {
                    if (callback != null) {
                        callback.onQueryDone(responseList.code, responseList.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onQueryDone(-1, null);
                    }
                }
            }
        });
    }
}
