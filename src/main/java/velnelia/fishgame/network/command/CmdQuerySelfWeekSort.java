/*
 * Fetches the current user's weekly rank through command id 1027 and turns it into an int. The
 * request is ConfigManager's user id in a UserIdData. The reply is a ResponseData whose
 * StringJsonData holds the rank as text, which is parsed here. post reports through a listener
 * with separate success and failure methods, where -1 marks local failures and server codes pass
 * through. postDirect returns the rank as an Integer, or null on any failure.
 */
package velnelia.fishgame.network.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.StringJsonData;
import velnelia.fishgame.network.request.UserIdData;

/**
 *
 * @desc : 查询自己周排名。参数：用户id；出参：排名
 */
public class CmdQuerySelfWeekSort {

    /**
     * onQueryDone takes a primitive int, so a rank is delivered only after it has parsed; any
     * failure goes to onQueryFailed instead.
     */
    public interface OnQueryDoneListener{
        public void onQueryDone(int rank);
        public void onQueryFailed(int errCode);
    }

    /**
     * callback may be null; each call site checks it.
     */
    public static void post(Context ctx, final OnQueryDoneListener callback){
        ConfigManager cm = ConfigManager.getInstance(ctx);
        UserIdData reqData = new UserIdData();
        reqData.userId = cm.getUserId();
        NetCmdExecutor.request(ctx, 1027, JSON.toJSONString(reqData),
                new NetCmdResponseHandler() {
                    @Override
                    public void onSuccess(int cmdId, String response) {
                        ResponseData<StringJsonData> respData = null;
                        try{
                            // The payload type is StringJsonData, not a number, because the rank
                            // arrives as a string field.
                            respData = JSON.parseObject(response, new TypeReference<ResponseData<StringJsonData>>() {});
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // -1 marks a reply that did not parse.
                        if(respData == null){
                            if(callback != null){
                                callback.onQueryFailed(-1);
                            }
                        }else{
                            // A non-zero server code is passed unchanged to onQueryFailed.
                            if(respData.code != 0){
                                String.format("Request failed: %s", respData.message);
                                if(callback != null){
                                    callback.onQueryFailed(respData.code);
                                }
                            }else{
                                // The listener call sits inside this try, so an exception thrown
                                // by onQueryDone itself is caught and followed by
                                // onQueryFailed(-1).
                                try{
                                    // Text "57" gives rank 57; if data is missing, a
                                    // NullPointerException is thrown, and text that is non-numeric
                                    // or outside the int range throws NumberFormatException; both
                                    // are caught below.
                                    int rank = Integer.parseInt(respData.data.data);
                                    if(callback != null){
                                        callback.onQueryDone(rank);
                                    }
                                }catch (Exception e){
                                    // A code-0 reply whose rank cannot be parsed is reported as a
                                    // local failure with -1.
                                    if(callback != null){
                                        callback.onQueryFailed(-1);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int cmdId, String response, Throwable tr) {
                        // Transport failures share -1 with parse failures.
                        if(callback != null){
                            callback.onQueryFailed(-1);
                        }
                    }
                });
    }

    /**
     * postDirect returns its result instead of using a listener; the return type is Integer so
     * that null can signal failure while a rank of 0 stays distinct.
     */
    public static Integer postDirect(Context ctx){
        ConfigManager cm = ConfigManager.getInstance(ctx);
        UserIdData reqData = new UserIdData();
        reqData.userId = cm.getUserId();
        // The body and command id are the same as in post; only the executor call differs.
        String resp = NetCmdExecutor.postDirect(ctx, 1027, JSON.toJSONString(reqData));
        // TextUtils.isEmpty treats both null and "" as no reply and returns null before parsing.
        if(TextUtils.isEmpty(resp)){
            return null;
        }
        ResponseData<StringJsonData> respData = null;
        try{
            respData = JSON.parseObject(resp, new TypeReference<ResponseData<StringJsonData>>() {});
        }catch (Exception e){
            e.printStackTrace();
        }
        if(respData == null){
            return null;
        }else{
            // Any non-zero code becomes null, losing the server's code that post would report.
            if(respData.code != 0){
                String.format("Request failed: %s", respData.message);
                return null;
            }else{
                try{
                    // The int result is autoboxed; it fails on the same inputs as in post: missing
                    // data, non-numeric text or an out-of-range value.
                    return Integer.parseInt(respData.data.data);
                }catch (Exception e){
                    // Unlike post, a rank that cannot be parsed is reported the same way as every
                    // other failure, as null.
                    return null;
                }
            }
        }
    }
}
