/*
 * Fetches the WeekDataBO ranking for a given week under 1026 in two ways. post is callback-based
 * and uses a two-method listener. postDirect calls NetCmdExecutor.postDirect and returns the data,
 * or null, to its caller. Both send the week as a string in StringJsonData. Both parse the reply
 * as ResponseData<WeekDataBO> and accept only code 0 as success. post separates failures into -1
 * and the server code. postDirect reduces every failure to null.
 */
package velnelia.fishgame.network.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.StringJsonData;
import velnelia.fishgame.network.data.WeekDataBO;

/**
 * 获取周排名
 */
public class CmdQueryWeekSort {

    public interface OnQueryDoneListener {
        void onQueryDone(WeekDataBO result);

        void onQueryFailed(int errCode);
    }

    /**
     * 异步方式请求数据
     */
    public static void post(Context context, int week, final OnQueryDoneListener listener) {
        // The int week is sent as its decimal text; week 12, for example, is sent as "12".
        StringJsonData data = new StringJsonData();
        data.data = Integer.toString(week);
        NetCmdExecutor.request(context, 1026, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String result, Throwable t) {
                if (listener != null) {
                    listener.onQueryFailed(-1);
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                ResponseData<WeekDataBO> response = null;
                try {
                    response = JSON.parseObject(content, new TypeReference<ResponseData<WeekDataBO>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Transport and parse failures both give -1; a non-zero code is passed to
                // onQueryFailed as is.
                if (response == null) {
                    if (listener != null)
                        listener.onQueryFailed(-1);
                } else if (response.code != 0) {
                    String.format("Request failed: %s", response.message);
                    if (listener != null)
                        listener.onQueryFailed(response.code);
                } else {
                    if (listener != null)
                        listener.onQueryDone(response.data);
                }
            }
        });
    }

    /**
     * 同步方式请求数据
     */
    public static WeekDataBO postDirect(Context context, int week) {
        StringJsonData data = new StringJsonData();
        data.data = Integer.toString(week);
        // Same command number and body as post, but the reply text comes back as the return value;
        // TextUtils.isEmpty covers both null and "", and either one ends the call with null before
        // parsing.
        String resultStr = NetCmdExecutor.postDirect(context, 1026, JSON.toJSONString(data));
        if (TextUtils.isEmpty(resultStr)) {
            return null;
        }

        ResponseData<WeekDataBO> response = null;
        try {
            response = JSON.parseObject(resultStr, new TypeReference<ResponseData<WeekDataBO>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every failure path here returns null: an empty reply, a parse error or a non-zero code.
        // A caller of postDirect therefore only learns whether data arrived, while post also
        // reports the code.
        if (response == null) {
            return null;
        } else if (response.code != 0) {
            String.format("Request failed: %s", response.message);
            return null;
        } else {
            return response.data;
        }
    }
}
