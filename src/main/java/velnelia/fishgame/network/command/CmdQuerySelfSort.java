/*
 * Fetches the current user's SelfSortData through command id 1030, using ConfigManager's stored
 * user id in a UserIdData. post works asynchronously: the reply is parsed as
 * ResponseData<SelfSortData>, and outcomes are split between onQueryDone and onQueryFailed, which
 * gets -1 or the server's code. postDirect sends the same request through
 * NetCmdExecutor.postDirect and returns the data itself, using null for every failure.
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
import velnelia.fishgame.network.data.SelfSortData;
import velnelia.fishgame.network.request.UserIdData;

/**
 *
 * @desc 文件说明： 查询自己位置。
 * 参数1 用户实体ID
 */
public class CmdQuerySelfSort {

    /**
     * Failure has its own method, so a null argument to onQueryDone can only come from a code-0
     * reply without data.
     */
    public interface OnQueryDoneListener{
        public void onQueryDone(SelfSortData data);
        public void onQueryFailed(int errCode);
    }

    /**
     * callback may be null; each branch checks it before calling.
     */
    public static void post(Context ctx, final OnQueryDoneListener callback){
        ConfigManager cm = ConfigManager.getInstance(ctx);
        UserIdData reqData = new UserIdData();
        reqData.userId = cm.getUserId();
        NetCmdExecutor.request(ctx, 1030, JSON.toJSONString(reqData), new NetCmdResponseHandler() {
            @Override
            public void onSuccess(int cmdId, String response) {
                ResponseData<SelfSortData> respData = null;
                try{
                    respData = JSON.parseObject(response, new TypeReference<ResponseData<SelfSortData>>() {});
                }catch (Exception e){
                    e.printStackTrace();
                }
                // -1 marks a local failure here, a reply that did not parse.
                if(respData == null){
                    if(callback != null){
                        callback.onQueryFailed(-1);
                    }
                }else{
                    // A non-zero code is forwarded unchanged, so the listener can tell server
                    // rejections from local ones unless the server itself sent -1.
                    if(respData.code != 0){
                        String.format("Request failed: %s", respData.message);
                        if(callback != null){
                            callback.onQueryFailed(respData.code);
                        }
                    }else{
                        if(callback != null){
                            // data is forwarded unchecked and may be null.
                            callback.onQueryDone(respData.data);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int cmdId, String response, Throwable tr) {
                // Transport failures use the same -1 code as parse failures.
                if(callback != null){
                    callback.onQueryFailed(-1);
                }
            }
        });
    }

    /**
     * postDirect gets its reply as a return value rather than through a handler, so the method
     * returns only after NetCmdExecutor.postDirect does; because null stands for every failure,
     * callers lose the error code that post would give them.
     */
    public static SelfSortData postDirect(Context ctx){
        ConfigManager cm = ConfigManager.getInstance(ctx);
        UserIdData reqData = new UserIdData();
        reqData.userId = cm.getUserId();
        String resp = NetCmdExecutor.postDirect(ctx, 1030, JSON.toJSONString(reqData));
        // TextUtils.isEmpty covers both null and "", so a missing reply returns before parsing is
        // attempted.
        if(TextUtils.isEmpty(resp)){
            return null;
        }
        ResponseData<SelfSortData> respData = null;
        try{
            // A parse exception is printed and leaves respData null, which is returned as null
            // below.
            respData = JSON.parseObject(resp, new TypeReference<ResponseData<SelfSortData>>() {});
        }catch (Exception e){
            e.printStackTrace();
        }
        if(respData == null){
            return null;
        }else{
            // The server's message is not returned; any non-zero code becomes null, just like a
            // parse failure.
            if(respData.code != 0){
                String.format("Request failed: %s", respData.message);
                return null;
            }else{
                // A code-0 reply without data also returns null, so null does not by itself mean
                // the request failed.
                return respData.data;
            }
        }
    }

}
