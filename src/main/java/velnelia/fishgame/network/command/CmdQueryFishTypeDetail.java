/*
 * Queries fish type details for one user as command 1053 through NetCmdExecutor.requestSync
 * instead of request. It gives the listener a code together with a FishTypeDetailData. Only a
 * parsed response with non-null data passes on its code and data. A transport failure, a parse
 * error or missing data gives -1 with null.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.game.data.FishTypeDetailData;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.request.UserIdData;

public class CmdQueryFishTypeDetail {
    /**
     * The listener may be null, in which case the outcome is dropped.
     */
    public static void postSync(Context context, String userId, final OnSimpleQueryDone<FishTypeDetailData> listener) {
        UserIdData data = new UserIdData();
        data.userId = userId;
        NetCmdExecutor.requestSync(context, 1053, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                if (listener != null) {
                    listener.onQueryDone(-1, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String response) {

                ResponseData<FishTypeDetailData> result = null;
                try {
                    result = JSON.parseObject(response, new TypeReference<ResponseData<FishTypeDetailData>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Missing data counts as a failure even when the code is 0, so null data always
                // comes with -1.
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
