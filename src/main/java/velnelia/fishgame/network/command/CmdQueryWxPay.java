/*
 * Sends a QueryWeixinPayData object under 1009 and reports the outcome as one int through
 * NetCmdResultRunnable. Only the reply code is read; the reply is parsed as ResponseOnly and
 * carries no payload. A transport failure or an unparseable reply gives ERROR_NETWORK, code 0
 * gives SUCCESS, and any other code gives FAILED.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.request.QueryWeixinPayData;

/**
 * 请求微信支付，发送的数据见 QueryWeixinPayData
 */
public class CmdQueryWxPay {

    /**
     * These three constants are the only values this class passes to listener.run; ERROR_NETWORK
     * is also used for replies that arrive but cannot be parsed.
     */
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int ERROR_NETWORK = -1;

    public static void post(Context context, QueryWeixinPayData data, final NetCmdResultRunnable listener) {
        NetCmdExecutor.request(context, 1009, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String result, Throwable t) {
                if (listener != null) {
                    listener.run(ERROR_NETWORK);    // 访问服务器失败
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                ResponseOnly response = null;
                try {
                    response = JSON.parseObject(content, ResponseOnly.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Any non-zero server code collapses to FAILED, so the listener does not learn the
                // specific code; for example both 2 and 9 arrive as FAILED.
                if (response == null) {
                    if (listener != null)
                        listener.run(ERROR_NETWORK);
                } else if (response.code == 0) {
                    if (listener != null)
                        listener.run(SUCCESS);
                } else {
                    if (listener != null)
                        listener.run(FAILED);
                }
            }
        });
    }
}
