/*
 * Checks a user id and session pair with the server as command 1067 and returns the server's
 * verdict as a XiaoMiSessionResult. post fills a XiaoMiSessionData, sends its JSON form, and the
 * anonymous handler parses a ResponseData wrapper. A failure, a parse error or a missing data
 * object gives -1 and null to the callback, and otherwise the callback gets the wrapper's code and
 * data. The two nested classes are the request body and the reply payload.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;

public class CmdXiaoMiCheckSession {

    public static void post(Context context, String uId, String session,
                            final OnSimpleQueryDone<XiaoMiSessionResult> callback) {

        XiaoMiSessionData data = new XiaoMiSessionData();
        data.uId = uId;
        data.session = session;

        NetCmdExecutor.request(context, 1067, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                if (callback != null) {
                    callback.onQueryDone(-1, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                ResponseData<XiaoMiSessionResult> dataResp = null;
                try {
                    dataResp = JSON.parseObject(content, new TypeReference<ResponseData<XiaoMiSessionResult>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (dataResp != null && dataResp.data != null) {
                    if (callback != null) {
                        callback.onQueryDone(dataResp.code, dataResp.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onQueryDone(-1, null);
                    }
                }
            }
        });
    }

    /**
     * Request body; fastjson writes these field names as the JSON keys, so renaming them changes
     * what the server receives.
     */
    public static class XiaoMiSessionData {
        public String uId;
        public String session;
    }

    /**
     * Reply payload that fastjson fills from the data object. Its errcode is separate from the
     * wrapper code passed to the callback, so both may need checking.
     */
    public static class XiaoMiSessionResult {
        public int errcode;
        public String errMsg;
        public int adult;
        public String age;

        @Override
        public String toString() {
            return "XiaoMiSessionResult{" +
                    "errcode=" + errcode +
                    ", errMsg='" + errMsg + '\'' +
                    ", adult=" + adult +
                    ", age='" + age + '\'' +
                    '}';
        }
    }
}
