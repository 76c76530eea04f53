/*
 * Fetches the list of available weekly ranking history entries as WeekHisData under 1043 and
 * reports it through a two-method listener. The request carries no parameters. The reply is parsed
 * as ResponseData<List<WeekHisData>>. Code 0 delivers response.data to onQueryDone. A transport or
 * parse failure calls onQueryFailed(-1), and a non-zero server code calls onQueryFailed with that
 * code.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.WeekHisData;

/**
 * 查询周排名历史列表
 */
public class CmdQueryWeekHisList {

    public interface OnQueryDoneListener {
        void onQueryDone(List<WeekHisData> result);

        void onQueryFailed(int errCode);
    }

    public static void post(Context context, final OnQueryDoneListener listener) {
        // This query takes no parameters, so null is passed where the other commands pass a JSON
        // body.
        NetCmdExecutor.request(context, 1043, null, new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String result, Throwable t) {
                if (listener != null) {
                    listener.onQueryFailed(-1);
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                ResponseData<List<WeekHisData>> response = null;
                try {
                    response = JSON.parseObject(content, new TypeReference<ResponseData<List<WeekHisData>>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A reply that fails to parse is reported with -1, just like a network failure; a
                // rejected request reports the server's own code instead.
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
}
