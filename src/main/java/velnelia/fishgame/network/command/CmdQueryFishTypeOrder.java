/*
 * Queries the order entries for one fish type as command 1054 and gives the listener a code
 * together with a list of FishTypeOrderData. The response is parsed as a ResponseList. Only a
 * parsed response with non-null data passes on its code and list. A transport failure, a parse
 * error or missing data gives -1 with null.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.game.data.FishTypeOrderData;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseList;
import velnelia.fishgame.network.data.StringJsonData;

public class CmdQueryFishTypeOrder {

    public static void post(Context context, int fishTypeId, final OnSimpleQueryDone<List<FishTypeOrderData>> listener) {
        StringJsonData jsonData = new StringJsonData();
        // The id is sent as a decimal string inside StringJsonData, so for example 7 is sent as
        // "7".
        jsonData.data = Integer.toString(fishTypeId);

        NetCmdExecutor.request(context, 1054, JSON.toJSONString(jsonData), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                if (listener != null) {
                    listener.onQueryDone(-1, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                ResponseList<FishTypeOrderData> result = null;
                try {
                    result = JSON.parseObject(response, new TypeReference<ResponseList<FishTypeOrderData>>() {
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
