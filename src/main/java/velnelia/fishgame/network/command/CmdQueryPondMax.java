/*
 * Sends a caller-built QueryPondMaxData as JSON under command id 1115 and reports a list of
 * PondMaxFishData through OnSimpleQueryDone as a status code plus a payload. The reply is parsed
 * as a ResponseData wrapping the list. When parsing fails, when data is missing or when the
 * transport fails, the listener receives code -1 and null.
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
import velnelia.fishgame.network.data.PondMaxFishData;
import velnelia.fishgame.network.data.QueryPondMaxData;

/**
 *
 * @desc 文件说明： 查询鱼塘最大鱼
 */
public class CmdQueryPondMax {

    /**
     * The request body is exactly reqData's JSON form; callback may be null and each call checks
     * it.
     */
    public static void post(Context ctx, QueryPondMaxData reqData,
                            final OnSimpleQueryDone<List<PondMaxFishData>> callback){
        NetCmdExecutor.request(ctx, 1115, JSON.toJSONString(reqData),
                new NetCmdResponseHandler() {
                    @Override
                    public void onSuccess(int cmdId, String response) {
                        ResponseData<List<PondMaxFishData>> respData = null;
                        try{
                            // A parse exception is printed and swallowed, leaving respData null
                            // for the check below.
                            respData = JSON.parseObject(response, new TypeReference<ResponseData<List<PondMaxFishData>>>() {});
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Success is decided by data being present, not by code: code 0 without
                        // data becomes -1, while a list arriving with a non-zero code is still
                        // forwarded.
                        if(respData == null || respData.data == null){
                            if(callback != null){
                                callback.onQueryDone(-1, null);
                            }
                        }else{
                            if(callback != null){
                                // The listener receives the server's own code, so it must check
                                // the code as well as the list.
                                callback.onQueryDone(respData.code, respData.data);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int cmdId, String response, Throwable tr) {
                        if(callback != null){
                            // -1 marks a local failure here, the same value used for parse and
                            // missing-data failures.
                            callback.onQueryDone(-1, null);
                        }
                    }
                });
    }

}
