/*
 * Fetches system messages for the timestamp in a query, stores each one in the local
 * MessageSystemDB, then reports the list. The query object is serialized as the request body and
 * read again in onSuccess, so its timestamp must stay unchanged until the response arrives.
 * Transport and parse errors report -1, and nonzero replies report the server code. On success an
 * absent list is replaced by an empty one, so onQueryDone never receives null.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.db.MessageSystemDB;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.MessageData;
import velnelia.fishgame.network.request.MessageQueryData;

public class CmdQuerySystemMessage {

    public interface OnQueryDoneListener {

        void onQueryFailed(int resultCode);

        void onQueryDone(List<MessageData> list);

    }

    public static void post(final Context context, final MessageQueryData queryData,
                            final OnQueryDoneListener callback){
        // The application context is used for the database writes in the callback, so the response
        // handler does not need the caller's possibly short-lived context.
        final Context appContext = context.getApplicationContext();
        NetCmdExecutor.request(context, 1045, JSON.toJSONString(queryData),
                new NetCmdResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String responseString, Throwable error) {
                        if (callback != null) {
                            callback.onQueryFailed(-1);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String responseString) {
                        ResponseData<List<MessageData>> data = null;
                        try {
                            data = JSON.parseObject(responseString,
                                    new TypeReference<ResponseData<List<MessageData>>>() {
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (data == null) {
                            if (callback != null) {
                                callback.onQueryFailed(-1);
                            }
                            return;
                        }
                        if (data.code != 0) {
                            String log = String.format("Request failed: %s", data.message);
                            if (callback != null) {
                                callback.onQueryFailed(data.code);
                            }
                            return;
                        }
                        // A missing list becomes an empty one, so neither the loop nor the
                        // callback sees null; a body with code 0 and no data yields onQueryDone
                        // with a list of size 0.
                        final List<MessageData> list = data.data != null ? data.data
                                : new ArrayList<MessageData>();
                        String log = String.format("new message: %d", list.size());
                        for (MessageData m : list) {
                            // 首次查询(timestamp 为 0)时全部标为已读
                            if (queryData.timestamp == 0) {
                                m.read = true;
                            }
                            // Messages are inserted one by one before the callback fires, so a
                            // listener reading MessageSystemDB afterwards sees them; if an insert
                            // throws, the loop stops and the callback is skipped.
                            MessageSystemDB.insert(appContext, m, true);
                        }

                        if (callback != null) {
                            callback.onQueryDone(list);
                        }
                    }
                });
    }
}
