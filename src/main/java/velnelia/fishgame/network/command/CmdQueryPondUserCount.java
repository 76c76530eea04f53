/*
 * Asks for a PondUserCount for one pond and passes it to a listener on success. post sends the
 * pond id as a string inside a StringJsonData under command id 1021 and parses the reply as
 * ResponseData<PondUserCount>. The listener is called only when parsing succeeds and the code is
 * 0. A parse failure, a non-zero code or a transport failure produces no callback at all.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.PondUserCount;
import velnelia.fishgame.network.data.StringJsonData;

public class CmdQueryPondUserCount {

    public interface OnQueryPondUserCountListener{
        public void onQueryDone(PondUserCount pondUserCount);
    }

    /**
     * callback may be null; it is checked before the one call site.
     */
    public static void post(Context ctx, int pondId, final OnQueryPondUserCountListener callback){
        StringJsonData req = new StringJsonData();
        // The id travels as its decimal string, so pondId 12 is sent as data "12" and a negative
        // id keeps its minus sign.
        req.data = Integer.toString(pondId);
        NetCmdExecutor.request(ctx, 1021, JSON.toJSONString(req), new NetCmdResponseHandler() {
            @Override
            public void onSuccess(int cmdId, String response) {
                ResponseData<PondUserCount> respData = null;
                try{
                    respData = JSON.parseObject(response, new TypeReference<ResponseData<PondUserCount>>() {});
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A null respData, from an exception or a null parse result, ends silently with no
                // listener call.
                if(respData != null){
                    String.format("data: %s", respData.toString());
                    // A non-zero code ends without notifying the listener.
                    if(respData.code != 0){
                        String.format("Refresh failed: %s", respData.message);
                    }else{
                        if(callback != null){
                            // data is passed unchecked and may be null if the reply lacked it.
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
