/*
 * Fetches a list of TourneyBetDetailExt entries for a user id supplied by the caller, not read
 * from ConfigManager. post sends that id in a UserIdData under command id 1130 and parses the
 * reply as a ResponseData wrapping the list. Results reach OnSimpleQueryDone as a code plus a
 * list. A parse failure, a missing data field and a transport failure all become -1 with null.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.TourneyBetDetailExt;
import velnelia.fishgame.network.request.UserIdData;

public class CmdQuerySelfTourneyBet {

    /**
     * userId is used as given, so it may name any user; a null id becomes whatever fastjson writes
     * for a null field.
     */
    public static void post(Context ctx, String userId, final OnSimpleQueryDone<List<TourneyBetDetailExt>> callback){
        UserIdData reqData = new UserIdData();
        reqData.userId = userId;
        NetCmdExecutor.request(ctx, 1130, JSON.toJSONString(reqData),
                new NetCmdResponseHandler() {
                    @Override
                    public void onSuccess(int cmdId, String response) {
                        ResponseData<List<TourneyBetDetailExt>> respData = null;
                        try{
                            respData = JSON.parseObject(response, new TypeReference<ResponseData<List<TourneyBetDetailExt>>>() {});
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The test is on data, not code: code 0 without a list becomes -1, while a
                        // list with a non-zero code is still forwarded.
                        if(respData == null || respData.data == null){
                            if(callback != null){
                                callback.onQueryDone(-1, null);
                            }
                        }else{
                            if(callback != null){
                                // The listener gets the server's own code and must check it
                                // together with the list.
                                callback.onQueryDone(respData.code, respData.data);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int cmdId, String response, Throwable tr) {
                        // -1 with null is the shared local failure result, also used for the parse
                        // and missing-data cases.
                        if(callback != null){
                            callback.onQueryDone(-1, null);
                        }
                    }
                });
    }

}
