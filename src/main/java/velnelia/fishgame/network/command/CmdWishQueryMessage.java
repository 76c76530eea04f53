/*
 * Sends a QueryWishMessage as command 1117 and passes the resulting WishMessage list to the
 * callback. The anonymous NetCmdResponseHandler turns each outcome into one onQueryDone call. A
 * network failure, a parse exception or a response without data gives code -1 and null, and a good
 * response gives the server code with its list.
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

/**
 * 查询留言列表
 */
public class CmdWishQueryMessage {

    public static void post(Context context, QueryWishMessage data, final OnSimpleQueryDone<List<WishMessage>> callback) {
        NetCmdExecutor.request(context, 1117, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                if (callback != null) {
                    callback.onQueryDone(-1, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // Stays null if parsing throws, which sends control into the -1 branch below
                // instead of letting the exception escape the handler.
                ResponseList<WishMessage> dataList = null;
                try {
                    dataList = JSON.parseObject(content, new TypeReference<ResponseList<WishMessage>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (dataList != null && dataList.data != null) {
                    List<WishMessage> result = dataList.data;
                    if (callback != null) {
                        // A non-null list is passed with whatever code the server set, so callers
                        // need to check the code and not just whether the list exists.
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
