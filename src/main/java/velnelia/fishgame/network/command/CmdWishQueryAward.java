/*
 * Posts a QueryWishMessage as command 1120 and returns the parsed list of wish messages through
 * the callback. The executor delivers either onFailure or onSuccess to the anonymous handler. Each
 * path ends in at most one onQueryDone call: -1 with a null list when the request fails, the body
 * does not parse or the response holds no data list, and the server's code with its list
 * otherwise.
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

public class CmdWishQueryAward {
    public static void post(Context context, QueryWishMessage data, final OnSimpleQueryDone<List<WishMessage>> callback) {
        // The query object is serialized whole with fastjson, so every field the caller set is
        // sent as it is.
        NetCmdExecutor.request(context, 1120, JSON.toJSONString(data), new NetCmdResponseHandler() {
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

                // A parsed response whose data list is null is treated like a failure, so the
                // server's own code is dropped in that case.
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
