/*
 * Reports a game start as command 1123, building the payload itself from the ConfigManager
 * singleton rather than taking it from the caller. post copies user id, channel name and last
 * login time into a StartGameData, serializes it and sends it. The handler reduces a failed
 * request or an unparseable reply to -1 and otherwise hands the reply's code to the optional
 * callback.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.data.StartGameData;

/**
 * 上报启动游戏
 */
public class CmdStartGame {

    public static void post(final Context ctx, final OnSimpleDone done) {
        ConfigManager config = ConfigManager.getInstance(ctx);
        StartGameData data = new StartGameData();
        // These three values are read once, when post runs, so a config change made afterwards is
        // not part of this report.
        data.userId = config.getUserId();
        data.channel = config.getChannelName();
        data.lastLoginTime = config.getLastLoginTime();
        NetCmdExecutor.request(ctx, 1123, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int httpCode, String errString, Throwable e) {
                if (null != done) {
                    done.onQueryDone(-1);
                }
            }

            @Override
            public void onSuccess(int httpCode, String jsonStr) {
                ResponseOnly res = null;
                try {
                    // A parse exception is logged and dropped; res then stays null and the branch
                    // below reports -1.
                    res = JSON.parseObject(jsonStr, ResponseOnly.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (res == null) {
                    if (null != done) {
                        done.onQueryDone(-1);
                    }
                    return;
                }

                // The server's code is passed on as is; a server -1 looks the same as the local
                // failure value.
                if (null != done) {
                    done.onQueryDone(res.code);
                }
            }
        });
    }

}
