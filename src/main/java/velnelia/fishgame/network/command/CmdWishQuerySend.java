/*
 * Posts a QueryWishMessage as command 1121 and returns the matching WishMessage list through the
 * callback. Each method of the anonymous handler ends in one onQueryDone call when a callback is
 * present. A failed request, a parse exception or an empty data field gives -1 with null, and
 * otherwise the server code is passed with the list.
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
import velnelia.fishgame.network.data.wish.QueryWishMessage;
import velnelia.fishgame.network.data.wish.WishMessage;

public class CmdWishQuerySend {
    public static void post(Context context, QueryWishMessage data, final OnSimpleQueryDone<List<WishMessage>> callback) {
        // Only the command number sets this request apart from the other wish queries, and the
        // reply is parsed into the same ResponseList of WishMessage.
        NetCmdExecutor.request(context, 1121, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                if (callback != null) {
                    callback.onQueryDone(-1, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                ResponseList<WishMessage> dataList = null;
                try {
                    dataList = JSON.parseObject(content, new TypeReference<ResponseList<WishMessage>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both checks are needed, because dataList is null after a parse error and data
                // may be null in a reply that did parse.
                if (dataList != null && dataList.data != null) {
                    List<WishMessage> result = dataList.data;
                    if (callback != null) {
                        callback.onQueryDone(dataList.code, result);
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
