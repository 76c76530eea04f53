/*
 * Sends a caller-supplied QueryPondData under command id 1016 and, when a reply parses with code
 * 0, passes the resulting PondUserData list to the listener. No other path calls the listener. A
 * parse failure, a non-zero code and a transport failure all end without any callback, so callers
 * cannot rely on hearing back for every request.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseList;
import velnelia.fishgame.network.data.PondUserData;
import velnelia.fishgame.network.request.QueryPondData;

public class CmdQueryPondData {

    public interface OnQueryPondListener{
        public void onQueryDone(List<PondUserData> pondUsers);
    }

    /**
     * queryPondData is serialized to JSON as given; callback may be null and is checked before
     * use.
     */
    public static void post(Context ctx, QueryPondData queryPondData, final OnQueryPondListener callback){
        NetCmdExecutor.request(ctx, 1016, JSON.toJSONString(queryPondData), new NetCmdResponseHandler() {
            @Override
            public void onSuccess(int cmdId, String response) {
                ResponseList<PondUserData> respData = null;
                try{
                    respData = JSON.parseObject(response, new TypeReference<ResponseList<PondUserData>>() {});
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A null respData, whether from a parse exception or a null parse result, ends
                // here with no listener call.
                if(respData != null){
                    String.format("data: %s", respData.toString());
                    // A non-zero code ends without notifying the listener.
                    if(respData.code != 0){
                        String.format("Refresh failed: %s", respData.message);
                    }else{
                        if(callback != null){
                            // The list is forwarded unchecked, so it may be null or empty.
                            callback.onQueryDone(respData.data);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int cmdId, String response, Throwable tr) {

            }
        });
    }

}
