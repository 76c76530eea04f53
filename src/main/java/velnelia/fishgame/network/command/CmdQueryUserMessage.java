/*
 * Downloads a user's message list under 1046, stores each message in MessageUserDB, and then hands
 * the list to the listener. On a code-0 reply each received MessageData is inserted using the
 * application context. onQueryDone runs only after every insert call has returned. On transport or
 * parse failure the listener gets onQueryFailed(-1). On a non-zero code it gets the server code.
 * In both failure cases nothing is written to the database.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.db.MessageUserDB;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.MessageData;
import velnelia.fishgame.network.request.MessageQueryData;

/**
 * 获取用户的消息列表
 */
public class CmdQueryUserMessage {

    public interface OnQueryDoneListener {
        void onQueryDone(List<MessageData> result);

        void onQueryFailed(int errCode);
    }

    public static void post(Context context, MessageQueryData data, final OnQueryDoneListener listener) {

        // Taken before the request so the database writes in the callback use the application
        // context rather than the caller's context, which may no longer be active when the reply
        // arrives.
        final Context appContext = context.getApplicationContext();
        NetCmdExecutor.request(context, 1046,
                JSON.toJSONString(data), new NetCmdResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String result, Throwable t) {
                        if (listener != null) {
                            listener.onQueryFailed(-1);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        ResponseData<List<MessageData>> response = null;
                        try {
                            response = JSON.parseObject(content, new TypeReference<ResponseData<List<MessageData>>>() {
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (response == null) {
                            if (listener != null)
                                listener.onQueryFailed(-1);
                        } else if (response.code != 0) {
                            String.format("Request failed: %s", response.message);
                            if (listener != null)
                                listener.onQueryFailed(response.code);
                        } else {
                            // A null data list is replaced by an empty list, so the loop does
                            // nothing and onQueryDone still receives a non-null list.
                            List<MessageData> messages = response.data != null
                                    ? response.data : new ArrayList<MessageData>();
                            for (MessageData md : messages) {
                                // When the query's timestamp is 0, every downloaded message is
                                // marked read before it is stored; with any other timestamp the
                                // read flag keeps the value parsed from the reply.
                                if (data.timestamp == 0) {
                                    md.read = true;
                                }
                                // Each message is inserted in list order, after its read flag has
                                // been adjusted, so the stored row matches what the listener later
                                // receives.
                                MessageUserDB.insert(appContext, md, true);
                            }

                            if (listener != null) {
                                listener.onQueryDone(messages);
                            }
                        }
                    }
                }
        );
    }
}
