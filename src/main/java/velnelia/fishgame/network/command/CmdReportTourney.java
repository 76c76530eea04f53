/*
 * Reports a tourney result to the server under command code 1032, in two ways that share one
 * payload builder. getReportTourneyData merges the TourneyResult's counts and weights with the
 * user id and name from ConfigManager and the current weight parameter from StageManager. post
 * hands that JSON to NetCmdExecutor.request and signals a listener. postDirect calls
 * NetCmdExecutor.postDirect and returns an integer: the server's code, or -1 when the response is
 * empty or unparsable.
 */
package velnelia.fishgame.network.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.game.data.TourneyResult;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.StageManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.request.ReportTourneyData;

/**
 * 上报积分赛结果
 */
public class CmdReportTourney {

    /**
     * Success and failure are split: onQueryDone fires only for code 0, while onQueryFailed gets
     * -1 for transport or parse failures and the server code otherwise.
     */
    public interface OnQueryDoneListener {
        void onQueryDone();
        void onQueryFailed(int resultCode);
    }

    public static ReportTourneyData getReportTourneyData(Context context, TourneyResult result) {
        ConfigManager cfgManager = ConfigManager.getInstance(context);
        StageManager stageManager = StageManager.getInstance(context);

        ReportTourneyData data = new ReportTourneyData();
        data.tourneyId = result.getId();
        data.userId = cfgManager.getUserId();
        data.username = cfgManager.getUserName();
        data.num = result.num;
        data.weight = result.weight;
        data.validNum = result.validNum;
        data.validWeight = result.validWeight;
        // The weight parameter is read at the moment of building, so it reflects whatever
        // StageManager holds when post or postDirect is called.
        data.weightParam = stageManager.getCurWeightParam();

        return data;
    }

    public static void post(Context context, TourneyResult result, final OnQueryDoneListener callback) {

        String dataStr = JSON.toJSONString(getReportTourneyData(context, result));

        NetCmdExecutor.request(context, 1032, dataStr, new NetCmdResponseHandler() {
            @Override
            public void onFailure(int httpStatusCode, String responseStr, Throwable throwable) {
                if (callback != null)
                    callback.onQueryFailed(-1);
            }

            @Override
            public void onSuccess(int httpStatusCode, String responseStr) {
                ResponseOnly respData = null;
                try {
                    respData = JSON.parseObject(responseStr, ResponseOnly.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (respData == null) {
                    if (callback != null)
                        callback.onQueryFailed(-1);
                } else {
                    if (respData.code != 0) {
                        String s = String.format("Request failed: %s", respData.message);
                        if (callback != null)
                            callback.onQueryFailed(respData.code);
                        return;
                    }
                    if (callback != null)
                        callback.onQueryDone();
                }
            }
        });
    }

    /**
     * Returns 0 on success, the server's nonzero code on refusal, and -1 when nothing usable came
     * back; a server code of -1 cannot be told apart from the local failure.
     */
    public static int postDirect(Context context, TourneyResult result) {
        int nRet = -1;

        String dataStr = JSON.toJSONString(getReportTourneyData(context, result));
        //同步发送请求
        String responseStr = NetCmdExecutor.postDirect(context, 1032, dataStr);
        // TextUtils.isEmpty covers both a null and a zero-length response, and either one returns
        // -1 before parsing is tried.
        if (TextUtils.isEmpty(responseStr))
            return nRet;

        //处理返回数据
        ResponseOnly respData = null;
        try {
            respData = JSON.parseObject(responseStr, ResponseOnly.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (respData == null)
            return nRet;

        if (respData.code != 0) { //出错
            String s = String.format("Request failed: %s", respData.message);
            return respData.code;
        }

        return respData.code;
    }
}
