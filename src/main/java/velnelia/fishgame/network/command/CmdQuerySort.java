/*
 * Requests the overall ranking with no request body and hands the parsed SortResultBO to a
 * listener. post gives NetCmdExecutor.request an anonymous NetCmdResponseHandler. Its onFailure
 * and onSuccess turn transport errors and unparseable bodies into onQueryFailed(-1) and nonzero
 * result codes into onQueryFailed with that code. A zero code goes to onQueryDone.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.data.SortResultBO;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;

// 返回总榜排名
public class CmdQuerySort {

    /**
     * Each handler path calls at most one of these two methods, and none when the listener is
     * null.
     */
    public interface OnQueryDoneListener {

        void onQueryFailed(int resultCode);

        void onQueryDone(SortResultBO sort);

    }

    public static void post(final Context context, final OnQueryDoneListener callback) {
        NetCmdExecutor.request(context, 1025, null, new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {
                if (callback != null) {
                    // -1 is the code for transport and parse failures; server result codes are
                    // passed through unchanged in onSuccess.
                    callback.onQueryFailed(-1);
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                ResponseData<SortResultBO> data = null;
                try {
                    data = JSON.parseObject(responseString,
                            new TypeReference<ResponseData<SortResultBO>>() {
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Parse exceptions are only printed above, so a malformed body arrives here as
                // null and becomes failure -1.
                if (data == null) {
                    if (callback != null) {
                        callback.onQueryFailed(-1);
                    }
                    return;
                }
                if (data.code != 0) {
                    String log = String.format("Refresh failed: %s", data.message);
                    if (callback != null) {
                        callback.onQueryFailed(data.code);
                    }
                    return;
                }

                if (callback != null) {
                    // data.data is passed as is and may be null if a zero-code reply omitted it;
                    // listeners must handle that.
                    callback.onQueryDone(data.data);
                }
            }
        });
    }

}
