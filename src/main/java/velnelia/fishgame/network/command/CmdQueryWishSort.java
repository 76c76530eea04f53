/*
 * Requests the wish ranking for a UserIdData under 1136 and reports through the generic
 * OnSimpleQueryDone, which receives a code and a WishSortResult. Transport failure and a parse
 * failure or missing data both report -1 with null. Any other reply forwards the server code
 * together with the parsed data. No state is held between calls.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.wish.WishSortResult;
import velnelia.fishgame.network.request.UserIdData;

/**
 * 获取养成排行
 */
public class CmdQueryWishSort {

    public static void post(Context context, UserIdData data,
                            final OnSimpleQueryDone<WishSortResult> listener) {
        NetCmdExecutor.request(context, 1136,
                JSON.toJSONString(data), new NetCmdResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String result, Throwable t) {
                        if (listener != null) {
                            listener.onQueryDone(-1, null);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        ResponseData<WishSortResult> response = null;
                        try {
                            response = JSON.parseObject(content, new TypeReference<ResponseData<WishSortResult>>() {
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A non-zero server code is not treated as failure here. Whenever data is
                        // present, the code and data go out together, so code 5 with a result
                        // arrives as onQueryDone(5, result). A missing data object is reported as
                        // -1 with null, even if the code was 0.
                        if (response == null || response.data == null) {
                            if (listener != null)
                                listener.onQueryDone(-1, null);
                        } else {
                            if (listener != null)
                                listener.onQueryDone(response.code, response.data);
                        }
                    }
                }
        );
    }
}
