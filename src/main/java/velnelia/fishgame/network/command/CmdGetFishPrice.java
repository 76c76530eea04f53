/*
 * Fetches the current fish-coin price from the server under command 1029, either through a
 * response handler that reports to an OnQueryDoneListener or through a direct call that returns
 * the result. Both paths parse the body with fastjson into a ResponseData wrapper and accept it
 * only when its code is 0. The callback path reports failures as -1 for transport or parse errors
 * and as the server's own code for a rejection. The direct path turns every failure into null.
 */
package velnelia.fishgame.network.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.data.FishPriceBO;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;

/**
 * 获取当前的鱼币对应价格
 */
public class CmdGetFishPrice {

    /**
     * Receives either the parsed price or an error code for a post; onQueryDone can still get null
     * if a zero-code reply carries no data.
     */
    public interface OnQueryDoneListener {
        void onQueryDone(FishPriceBO fishPriceBO);

        void onQueryFailed(int errcode);
    }

    /**
     * callback may be null; every branch checks it, so the request still runs and its result is
     * simply dropped.
     */
    public static void post(Context context, final OnQueryDoneListener callback) {
        NetCmdExecutor.request(context, 1029, null,
                new NetCmdResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        if (callback != null) {
                            callback.onQueryFailed(-1);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // Stays null if fastjson throws, so a malformed body takes the same -1
                        // path as a transport failure.
                        ResponseData<FishPriceBO> response = null;
                        try {
                            response = JSON
                                    .parseObject(
                                            content,
                                            new TypeReference<ResponseData<FishPriceBO>>() {
                                            });
                        } catch (Exception e) {
                        }
                        if (response == null) {
                            if (callback != null) {
                                callback.onQueryFailed(-1);
                            }
                        } else if (response.code != 0) {
                            String s = String.format("Request failed: %s", response.message);
                            // A non-zero code is passed on unchanged, so listeners see the
                            // server's own code rather than the -1 used for local failures.
                            if (callback != null) {
                                callback.onQueryFailed(response.code);
                            }
                        } else {
                            if (callback != null) {
                                callback.onQueryDone(response.data);
                            }
                        }
                    }
                });
    }

    /**
     * Returns the price parsed from the body that NetCmdExecutor.postDirect returns, or null for
     * an empty body, a parse error or a non-zero code, which callers cannot tell apart.
     */
    public static FishPriceBO postDirect(Context context) {
        String content = NetCmdExecutor.postDirect(context, 1029, null);
        // TextUtils.isEmpty is true for both a null and a zero-length body, so neither reaches the
        // parser.
        if (TextUtils.isEmpty(content)) {
            return null;
        } else {
            ResponseData<FishPriceBO> response = null;
            try {
                response = JSON
                        .parseObject(
                                content,
                                new TypeReference<ResponseData<FishPriceBO>>() {
                                });
            } catch (Exception e) {
            }
            if (response == null) {
                return null;
            } else if (response.code != 0) {
                String s = String.format("Request failed: %s", response.message);
                return null;
            } else {
                return response.data;
            }
        }
    }
}
