/*
 * Serializes a Tourney to JSON, sends it as command 1017, and gives a NetCmdResponseRunnable a
 * code plus the raw reply. The code is -1 when the request fails or parsing throws or yields null,
 * and the server's code otherwise. The raw string is passed on every path, so the caller can read
 * more of the reply than the code.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseOnly;

public class CmdCreateTourney {

    public static void post(Context context, Tourney data, final NetCmdResponseRunnable callback) {
        NetCmdExecutor.request(context, 1017, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseData, Throwable error) {
                if (callback != null) {
                    callback.run(-1, responseData);
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseData) {
                ResponseOnly response = null;
                try {
                    response = JSON.parseObject(responseData, ResponseOnly.class);
                }
                catch (Exception e) {
                }

                // A parse exception is caught without any output and ends up here as a null
                // response.
                if (response == null) {
                    if (callback != null) {
                        callback.run(-1, responseData);
                    }
                }
                else {
                    if (callback != null) {
                        callback.run(response.code, responseData);
                    }
                }
            }
        });
    }
}
