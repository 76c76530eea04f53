/*
 * Posts a TourneyBetDetail as JSON under command code 1127 and passes one integer to an
 * OnSimpleDone callback: -1 for a failed request or unparsable reply, else the reply's code.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.TourneyBetDetail;
import velnelia.fishgame.network.data.TourneyScoreSortData;

/**
 * 上报积分赛投注详情
 */
public class CmdReportTourneyBet {

    public static void post(Context context, TourneyBetDetail betData, final OnSimpleDone callback) {
        String dataStr = JSON.toJSONString(betData);
        NetCmdExecutor.request(context, 1127, dataStr, new NetCmdResponseHandler() {
            @Override
            public void onFailure(int httpStatusCode, String responseStr, Throwable throwable) {
                if (callback != null)
                    callback.onQueryDone(-1);
            }

            @Override
            public void onSuccess(int httpStatusCode, String responseStr) {
                ResponseData<List<TourneyScoreSortData>> respData = null;
                try {
                    // The reply is typed as a list of TourneyScoreSortData, but only its code
                    // reaches the callback; the parsed list is dropped along with respData.
                    respData = JSON.parseObject(responseStr, new TypeReference<ResponseData<List<TourneyScoreSortData>>>() {
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (respData == null) {
                    if (callback != null)
                        callback.onQueryDone(-1);
                } else {
                    // Any code, zero or not, is forwarded unchanged, so the caller decides what
                    // counts as success.
                    if (callback != null)
                        callback.onQueryDone(respData.code);
                }
            }
        });
    }
}
