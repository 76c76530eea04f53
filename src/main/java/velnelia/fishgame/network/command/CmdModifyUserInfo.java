/*
 * Posts a UserBaseInfo, serialized directly, as command 1039 and reports the outcome either
 * through a callback after NetCmdExecutor.request or as the return value of
 * NetCmdExecutor.postDirect. Both paths parse the body as a ResponseOnly and treat code 0 as
 * success. A transport failure, an empty body or a body that cannot be parsed maps to -1. Any
 * other code is passed on unchanged.
 */
package velnelia.fishgame.network.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.game.data.UserBaseInfo;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseOnly;

public class CmdModifyUserInfo {

    /**
     * The callback may be null, in which case the outcome is dropped.
     */
    public static void post(Context context, UserBaseInfo data, final OnQueryDoneListener callback) {
        NetCmdExecutor.request(context, 1039, JSON.toJSONString(data),
                new NetCmdResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String response, Throwable throwable) {
                        if (callback != null) {
                            callback.onQueryFailed(-1);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        ResponseOnly result = null;
                        try {
                            result = JSON.parseObject(response, ResponseOnly.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A null result covers both a parse exception and a body that parses to
                        // null.
                        if (null == result) {
                            if (callback != null) {
                                callback.onQueryFailed(-1);
                            }
                        } else {
                            // A nonzero code goes to onQueryFailed as is, so a server code of -1
                            // cannot be told apart from a local failure.
                            if (result.code != 0) {
                                String.format("Request failed: %s", result.message);
                                if (callback != null) {
                                    callback.onQueryFailed(result.code);
                                }
                                return;
                            } else {
                                if (callback != null) {
                                    callback.onQueryDone();
                                }
                            }
                        }

                    }
                });
    }

    /**
     * The result comes from the text returned by NetCmdExecutor.postDirect, not from a handler. It
     * returns 0 on success, the server's code on a nonzero reply, and -1 when the text is null or
     * empty or cannot be parsed.
     */
    public static int postDirect(Context context, UserBaseInfo data) {
        String responseText = NetCmdExecutor.postDirect(context, 1039, JSON.toJSONString(data));
        // TextUtils.isEmpty is true for both null and "", so either one returns -1 before any
        // parsing.
        if (TextUtils.isEmpty(responseText)) {
            return -1;
        } else {
            ResponseOnly result = null;
            try {
                result = JSON.parseObject(responseText, ResponseOnly.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == result) {
                return -1;
            } else {
                if (result.code != 0) {
                    String.format("Request failed: %s", result.message);
                    return result.code;
                } else {
                    return result.code;
                }
            }
        }

    }

    /**
     * Callback for post: onQueryDone only for code 0, and onQueryFailed with either -1 or the
     * server's nonzero code.
     */
    public interface OnQueryDoneListener {

        public void onQueryDone();

        public void onQueryFailed(int code);

    }

}
