/*
 * Uploads the player's line-set configuration under command code 1049. The list of LineSet objects
 * is serialized to a JSON string and embedded as a string field of LineSetData next to the user id
 * from ConfigManager, so the request body holds JSON inside JSON. The outcome reaches an
 * OnSimpleDone callback as one integer: -1 for failure or an unparsable reply, otherwise the
 * server's code.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.game.data.LineSet;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.LineSetData;

/**
 * 上报线组设置
 */
public class CmdSetLineSet {

    public static void postSync(final Context context, List<LineSet> lineSets, final OnSimpleDone callback) {
        ConfigManager cfgManager = ConfigManager.getInstance(context);

        //生成要发送到服务器的数据实体
        LineSetData data = new LineSetData();
        data.userId = cfgManager.getUserId();
        // Serializing the list separately means the server receives lineSet as a quoted string,
        // not as a nested array; for example, a two-item list becomes a string field holding a
        // two-element JSON array.
        data.lineSet = JSON.toJSONString(lineSets);

        String dataStr = JSON.toJSONString(data);

        NetCmdExecutor.requestSync(context, 1049, dataStr, new NetCmdResponseHandler() {
            @Override
            public void onFailure(int httpStatusCode, String responseStr, Throwable throwable) {
                if (callback != null)
                    callback.onQueryDone(-1);
            }

            @Override
            public void onSuccess(int httpStatusCode, String responseStr) {
                ResponseData<String> respData = null;
                try {
                    respData = JSON.parseObject(responseStr, new TypeReference<ResponseData<String>>() {
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (respData == null) {
                    if (callback != null)
                        callback.onQueryDone(-1);
                } else {
                    // Both the early return for a nonzero code and the fall-through for zero pass
                    // respData.code, so the callback sees 0 on success.
                    int result = respData.code;
                    if (result != 0) {
                        String s = String.format("Refresh failed: %s", respData.message);
                        if (callback != null)
                            callback.onQueryDone(respData.code);
                        return;
                    }
                    if (callback != null)
                        callback.onQueryDone(result);
                }
            }
        });
    }
}
