/*
 * Queries the server for a FollowInfo list belonging to the user whose id ConfigManager holds.
 * post builds a UserIdData with that id, serializes it to JSON and submits it with command id 1059
 * to NetCmdExecutor.request. On a reply the handler parses a ResponseList<FollowInfo> and passes
 * its data to the listener only when the code is 0. Parse failures, non-zero codes and transport
 * failures are all reported as onQueryDone(null).
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseList;
import velnelia.fishgame.network.data.FollowInfo;
import velnelia.fishgame.network.request.UserIdData;

public class CmdQueryFollowUser {

    public interface OnQueryDoneListener{
        void onQueryDone(List<FollowInfo> userList);
    }

    /**
     * callback may be null; every branch guards it, so the request still runs with its outcome
     * thrown away.
     */
    public static void post(Context ctx, final OnQueryDoneListener callback){
        ConfigManager cm = ConfigManager.getInstance(ctx);
        UserIdData reqData = new UserIdData();
        reqData.userId = cm.getUserId();
        NetCmdExecutor.request(ctx, 1059, JSON.toJSONString(reqData),
                new NetCmdResponseHandler() {
                    @Override
                    public void onSuccess(int cmdId, String response) {
                        ResponseList<FollowInfo> respObj = null;
                        // A parse exception is printed and ignored; respObj then stays null and is
                        // handled as an empty result.
                        try {
                            respObj = JSON.parseObject(response, new TypeReference<ResponseList<FollowInfo>>() {});
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(respObj == null){
                            if(callback != null){
                                callback.onQueryDone(null);
                            }
                        }else{
                            // Every non-zero code takes this branch, and the listener cannot
                            // distinguish it from a parse or network failure.
                            if(respObj.code != 0){
                                String.format("Refresh failed: %s", respObj.message);
                                if(callback != null){
                                    callback.onQueryDone(null);
                                }
                            }else{
                                if(callback != null){
                                    // data is forwarded without a null check, so a success with
                                    // code 0 may still deliver null or an empty list.
                                    callback.onQueryDone(respObj.data);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int cmdId, String response, Throwable tr) {
                        // A failed transport ends in null too, matching the other failure paths.
                        if(callback != null){
                            callback.onQueryDone(null);
                        }
                    }
                });
    }

}
