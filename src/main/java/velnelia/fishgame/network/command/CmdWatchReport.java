package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.data.watch.WatchActionData;

/**
 * 上传赛事详情的转播文字数据
 */
public class CmdWatchReport {
    /**
     * Uploads one action entry and reports only a result code. The callback may be null; the
     * request is still sent and its outcome is dropped.
     */
    public static void post(Context ctx, WatchActionData data, final OnSimpleDone callback) {
        NetCmdExecutor.request(ctx, 1102, JSON.toJSONString(data),
                new NetCmdResponseHandler() {
                    @Override
                    public void onFailure(int httpCode, String errString, Throwable e) {
                        if (callback != null)
                            callback.onQueryDone(-1);
                    }

                    @Override
                    public void onSuccess(int httpCode, String jsonStr) {
                        ResponseOnly res = null;
                        // Parse errors are swallowed here and leave res null, so a malformed body
                        // is handled by the check below.
                        try {
                            res = JSON.parseObject(jsonStr, ResponseOnly.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An empty or unparseable body gives -1, the same code as a network
                        // failure.
                        if (res == null) {
                            if (callback != null)
                                callback.onQueryDone(-1);
                            return;
                        }

                        if (callback != null)
                            callback.onQueryDone(res.code);
                    }
                });
    }
}
