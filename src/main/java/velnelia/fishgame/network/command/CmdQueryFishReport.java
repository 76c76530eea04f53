/*
 * Sends a fish report query as command 1131 and gives the listener a code together with a list of
 * FishReportData. The response is parsed into ResponseData<List<FishReportData>>. Only a parsed
 * response with non-null data passes on its code and list. A transport failure, a parse error or
 * missing data gives -1 with null.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.FishReportData;
import velnelia.fishgame.network.request.QueryFishReportData;

/**
 * 查询鱼儿上报机制
 */
public class CmdQueryFishReport {

    /**
     * The listener may be null, in which case the outcome is dropped.
     */
    public static void post(Context context, QueryFishReportData data, final OnSimpleQueryDone<List<FishReportData>> listener) {
        NetCmdExecutor.request(context, 1131, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                if (listener != null) {
                    listener.onQueryDone(-1, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String response) {

                ResponseData<List<FishReportData>> result = null;
                try {
                    result = JSON.parseObject(response, new TypeReference<ResponseData<List<FishReportData>>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Missing data counts as a failure even when the code is 0, so a null list always
                // comes with -1. An empty list still counts as a result.
                if (result != null && result.data != null) {
                    if (listener != null) {
                        listener.onQueryDone(result.code, result.data);
                    }
                } else {
                    if (listener != null) {
                        listener.onQueryDone(-1, null);
                    }
                }
            }
        });
    }
}
