/*
 * Requests the stored PlayerInfo list for one past week, identified by a long, and reports it
 * through a two-method listener. The week goes out as a string inside StringJsonData under 1044.
 * The reply is parsed as ResponseData<List<PlayerInfo>>. On code 0 its data goes to onQueryDone.
 * Otherwise onQueryFailed gets -1 for transport or parse failures, or the server's code.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.data.PlayerInfo;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.StringJsonData;

/**
 * 查询周排名历史数据
 */
public class CmdQueryWeekHisData {

    public interface OnQueryDoneListener {
        void onQueryDone(List<PlayerInfo> result);

        void onQueryFailed(int errCode);
    }

    public static void post(Context context, long week, final OnQueryDoneListener listener) {

        StringJsonData data = new StringJsonData();
        // The week travels as its decimal text in the data field; for example week 202 is sent as
        // "202".
        data.data = Long.toString(week);
        NetCmdExecutor.request(context, 1044, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String result, Throwable t) {
                if (listener != null) {
                    listener.onQueryFailed(-1);
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                ResponseData<List<PlayerInfo>> response = null;
                try {
                    response = JSON.parseObject(content, new TypeReference<ResponseData<List<PlayerInfo>>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Parse failure and transport failure share -1; any non-zero server code, such as
                // 4, reaches onQueryFailed as 4 unchanged.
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
