/*
 * Requests a ranking for one calendar month and returns it as a SortResultBO through a listener
 * with separate success and failure callbacks. post reduces any instant to the start of its month
 * in GMT+8, sends that as epoch seconds in a StringJsonData under command id 1051, and parses the
 * reply as ResponseData<SortResultBO>. Server rejections pass the server's code to onQueryFailed,
 * while local failures use -1.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Calendar;
import java.util.TimeZone;

import velnelia.fishgame.data.SortResultBO;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.StringJsonData;

/**
 *
 * @desc 文件说明： 查询月度排行。
 */
public class CmdQueryMonthSort {

    /**
     * Unlike the list queries, failure has its own method, so a null result can only come from a
     * code-0 reply.
     */
    public interface OnQueryDoneListener{
        public void onQueryDone(SortResultBO result);
        public void onQueryFailed(int errCode);
    }

    /**
     * monthTimeMillis may be any instant within the month; an instant on day 17 at 15:42 GMT+8
     * maps to day 1 at 00:00:00.000 GMT+8.
     */
    public static void post(Context ctx, long monthTimeMillis, final OnQueryDoneListener callback){
        // Normalize to the first moment of the month in GMT+8, sent as seconds
        Calendar monthTime = Calendar.getInstance();
        // The zone is set before the instant and fields, so the day and hour fields are read and
        // rewritten in GMT+8 rather than the device zone, and the month boundary does not depend
        // on where the device is.
        monthTime.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        monthTime.setTimeInMillis(monthTimeMillis);
        monthTime.set(Calendar.DAY_OF_MONTH, 1);
        monthTime.set(Calendar.HOUR_OF_DAY, 0);
        monthTime.set(Calendar.MINUTE, 0);
        monthTime.set(Calendar.SECOND, 0);
        monthTime.set(Calendar.MILLISECOND, 0);
        StringJsonData reqData = new StringJsonData();
        // getTimeInMillis recomputes the instant from the changed fields; because milliseconds
        // were zeroed, dividing by 1000 loses nothing.
        reqData.data = Long.toString(monthTime.getTimeInMillis() / 1000);

        String.format("post: monthTime: %s", monthTime.toString());

        NetCmdExecutor.request(ctx, 1051, JSON.toJSONString(reqData), new NetCmdResponseHandler() {
            @Override
            public void onSuccess(int cmdId, String response) {
                ResponseData<SortResultBO> respData = null;
                try{
                    respData = JSON.parseObject(response, new TypeReference<ResponseData<SortResultBO>>() {});
                }catch (Exception e){
                    e.printStackTrace();
                }
                // -1 marks a local failure, here a reply that could not be parsed.
                if(respData == null){
                    if(callback != null){
                        callback.onQueryFailed(-1);
                    }
                }else {
                    // A non-zero server code reaches the listener unchanged, so a server that
                    // itself returned -1 would look like a local failure.
                    if (respData.code != 0) {
                        String.format("Refresh failed: %s", respData.message);
                        if(callback != null){
                            callback.onQueryFailed(respData.code);
                        }
                    } else {
                        if(callback != null){
                            // data is forwarded unchecked and may be null if the reply omitted it.
                            callback.onQueryDone(respData.data);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int cmdId, String response, Throwable tr) {
                // Transport failures use the same -1 code as unparseable replies.
                if(callback != null){
                    callback.onQueryFailed(-1);
                }
            }
        });
    }

}
