/*
 * Fetches weather data for a public fishing location and hands it to the listener with the server
 * code. On a reply that has data, the data is first passed to WeatherHelper.updateMac, so helper
 * state is updated before the listener runs.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.game.data.WeatherData;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.WeatherHelper;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.StringJsonData;

/**
 * 获取本钓点的天气情况
 */
public class CmdGetWeatherData {
    public static void post(Context context, final int publicFishLocationId, final OnSimpleQueryDone<WeatherData> listener) {
        ConfigManager.getInstance(context);
        StringJsonData requestData = new StringJsonData();
        // The location id is sent as a decimal string wrapped in StringJsonData.
        requestData.data = Integer.toString(publicFishLocationId);
        NetCmdExecutor.request(context, 1069,
                JSON.toJSONString(requestData),
                new NetCmdResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String rawResponse) {
                        ResponseData<WeatherData> responseData = null;
                        try {
                            responseData = JSON.parseObject(rawResponse, new TypeReference<ResponseData<WeatherData>>() {
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A missing or unparsable reply skips WeatherHelper entirely and reports
                        // (-1, null).
                        if (responseData == null || responseData.data == null) {
                            if (listener != null)
                                listener.onQueryDone(-1, null);
                        } else {
                            // This runs for any reply that has data, even one with a non-zero
                            // code, and it runs before the listener is called.
                            WeatherHelper.updateMac(responseData.data);
                            if (listener != null)
                                listener.onQueryDone(responseData.code, responseData.data);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String rawResponse, Throwable error) {
                        // On a transport failure WeatherHelper is not touched and the listener
                        // gets (-1, null).
                        if (listener != null)
                            listener.onQueryDone(-1, null);
                    }
                });
    }

}
