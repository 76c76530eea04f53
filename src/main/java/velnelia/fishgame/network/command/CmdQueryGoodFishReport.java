/*
 * Sends a caller-built QueryGoodFishReportData as JSON under command id 1135 and reports a list of
 * FishReportData through the generic OnSimpleQueryDone listener, which takes a status code and a
 * payload. The reply is parsed as a ResponseData wrapping a list. A parse failure, a missing data
 * field or a transport failure is reported as code -1 with a null list.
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
import velnelia.fishgame.network.data.FishReportData;
import velnelia.fishgame.network.request.QueryGoodFishReportData;

public class CmdQueryGoodFishReport {

    /**
     * reqData is serialized as given, so the caller fills every query field; callback may be null
     * and is checked before each use.
     */
    public static void post(Context ctx, QueryGoodFishReportData reqData,
                              final OnSimpleQueryDone<List<FishReportData>> callback){
        NetCmdExecutor.request(ctx, 1135, JSON.toJSONString(reqData),
                new NetCmdResponseHandler() {
                    @Override
                    public void onSuccess(int cmdId, String response) {
                        ResponseData<List<FishReportData>> respData = null;
                        try{
                            respData = JSON.parseObject(response, new TypeReference<ResponseData<List<FishReportData>>>() {});
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The test is on data, not code: a reply that carries a list is forwarded
                        // with whatever code the server sent, even a non-zero one, while a reply
                        // with code 0 but no data becomes -1.
                        if(respData == null || respData.data == null){
                            if(callback != null){
                                callback.onQueryDone(-1, null);
                            }
                        }else{
                            if(callback != null){
                                // The server's code is passed as is, so the listener must check it
                                // alongside the list.
                                callback.onQueryDone(respData.code, respData.data);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int cmdId, String response, Throwable tr) {
                        // -1 is the local failure code, shared with the parse and missing-data
                        // cases above.
                        if(callback != null){
                            callback.onQueryDone(-1, null);
                        }
                    }
                });
    }
    
}
