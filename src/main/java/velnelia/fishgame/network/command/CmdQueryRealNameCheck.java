/*
 * Asks the server about the current user and reports only the reply's status code through
 * OnSimpleDone. post sends ConfigManager's user id in a UserIdData under command id 1098 and
 * parses the reply as a ResponseOnly, with no payload type. Any code the server returns is passed
 * through unchanged. A parse failure or a transport failure becomes -1.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.request.UserIdData;

public class CmdQueryRealNameCheck {

    /**
     * callback may be null; each call site checks it first.
     */
    public static void post(Context ctx, final OnSimpleDone callback){
        ConfigManager cm = ConfigManager.getInstance(ctx);
        UserIdData reqData = new UserIdData();
        reqData.userId = cm.getUserId();
        NetCmdExecutor.request(ctx, 1098, JSON.toJSONString(reqData),
                new NetCmdResponseHandler() {
                    @Override
                    public void onSuccess(int cmdId, String response) {
                        ResponseOnly respOnly = null;
                        try{
                            // Only the code field of ResponseOnly is read below; a parse exception
                            // leaves respOnly null.
                            respOnly = JSON.parseObject(response, ResponseOnly.class);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // -1 marks a local failure here, covering both an unparseable reply and a
                        // null parse result.
                        if(respOnly == null){
                            if(callback != null){
                                callback.onQueryDone(-1);
                            }
                        }else{
                            if(callback != null){
                                // The server's code, 0 included, is forwarded as is, so the
                                // listener decides what each value means; a server that returned
                                // -1 would look the same as a local failure.
                                callback.onQueryDone(respOnly.code);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int cmdId, String response, Throwable tr) {
                        // Transport failures share -1 with parse failures.
                        if(callback != null){
                            callback.onQueryDone(-1);
                        }
                    }
                });
    }

}
