/*
 * Asks the server for the total prize of one tourney for the current user, either through a
 * listener or by returning it from postDirect. Both paths build the same request from the tourney
 * id and the user id held by ConfigManager, send command 1033, and parse the reply as
 * StringJsonData whose string must hold a decimal integer. post reports failures as codes;
 * postDirect turns each failure into a null return.
 */
package velnelia.fishgame.network.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.StringJsonData;
import velnelia.fishgame.network.request.QueryTourneyAwardData;

// 获取赛事奖金
public class CmdQueryTourneyAward {

    public interface OnQueryDoneListener {
        void onQueryFailed(int resultCode);
        void onQueryDone(int totalAward);
    }

    public static void post(final Context context, int tourneyId,
                            final OnQueryDoneListener callback) {
        QueryTourneyAwardData queryData = new QueryTourneyAwardData();
        queryData.tourneyId = tourneyId;
        // The user id is read when post runs, so the request uses whatever ConfigManager holds at
        // that moment.
        queryData.userId = ConfigManager.getInstance(context).getUserId();
        NetCmdExecutor.request(context, 1033, JSON.toJSONString(queryData), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {
                if (callback != null) {
                    callback.onQueryFailed(-1);
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                ResponseData<StringJsonData> data = null;
                try {
                    data = JSON.parseObject(responseString,
                            new TypeReference<ResponseData<StringJsonData>>() {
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

                // The amount travels as text and is parsed here: "1500" gives 1500, while a null
                // data object, a null string or text such as "12.5" or "abc" throws and is
                // reported as -1 instead of reaching onQueryDone.
                try {
                    int amount = Integer.parseInt(data.data.data);
                    if (callback != null) {
                        callback.onQueryDone(amount);
                    }
                } catch (Exception ignored) {
                    if (callback != null) {
                        callback.onQueryFailed(-1);
                    }
                }
            }
        });
    }

    /**
     * Returns the prize amount only after NetCmdExecutor.postDirect returns a response string; it
     * returns null on an empty reply, a parse error, a nonzero code or a non-integer value.
     */
    public static Integer postDirect(Context context, int tourneyId) {
        QueryTourneyAwardData queryData = new QueryTourneyAwardData();
        queryData.tourneyId = tourneyId;
        queryData.userId = ConfigManager.getInstance(context).getUserId();
        String responseStr = NetCmdExecutor.postDirect(context, 1033, JSON.toJSONString(queryData));
        // TextUtils.isEmpty covers both null and "" replies, so no parse is attempted for them.
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }
        ResponseData<StringJsonData> data = null;
        try {
            data = JSON.parseObject(responseStr,
                    new TypeReference<ResponseData<StringJsonData>>() {
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null) {
            return null;
        }
        // Unlike post, the server code is discarded, so callers cannot tell it apart from other
        // failures.
        if (data.code != 0) {
            String log = String.format("Request failed: %s", data.message);
            return null;
        }
        // Same parsing rule as post: "1500" returns 1500, while a missing value or non-numeric
        // text falls through to null.
        try {
            return Integer.parseInt(data.data.data);
        } catch (Exception ignored) {
        }
        return null;
    }

}
