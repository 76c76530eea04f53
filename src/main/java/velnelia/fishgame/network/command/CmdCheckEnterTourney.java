/*
 * Sends a CheckEnterTourneyData as JSON under command 1089 and turns the outcome into one code for
 * an OnSimpleDone callback. A failed request, and a reply that throws while parsing or parses to
 * null, both give -1. Any parsed reply passes its code through unchanged, so the caller decides
 * what each non-zero code means.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.data.CheckEnterTourneyData;

/**
 * 检查当前用户是否满足指定比赛的报名条件，成功返回code=0
 */
public class CmdCheckEnterTourney {

    public static void post(Context context, CheckEnterTourneyData data, final OnSimpleDone callback) {
        NetCmdExecutor.request(context, 1089, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseData, Throwable error) {
                if (callback != null) {
                    callback.onQueryDone(-1);
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseData) {
                ResponseOnly response = null;
                try {
                    response = JSON.parseObject(responseData, ResponseOnly.class);
                }
                catch (Exception e) {
                    // The parse error is printed and then reaches the null check below, which
                    // turns it into -1.
                    e.printStackTrace();
                }
                if (response == null) {
                    if (callback != null) {
                        callback.onQueryDone(-1);
                    }
                }
                else {
                    if (callback != null) {
                        callback.onQueryDone(response.code);
                    }
                }
            }
        });
    }
}
