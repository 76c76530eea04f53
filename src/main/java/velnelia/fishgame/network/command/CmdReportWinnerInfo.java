/*
 * Uploads the winner's contact details kept in ConfigManager under command code 1028.
 * getWinnerInfoData copies the user id plus the stored winner name, phone, address, post code and
 * message into a WinnerInfoData, so those values must be saved in ConfigManager before posting.
 * post reports through a listener with separate success and failure calls. postDirect reads the
 * response from NetCmdExecutor.postDirect and reduces it to a boolean.
 */
package velnelia.fishgame.network.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.request.WinnerInfoData;

/**
 * 上报中奖信息
 */
public class CmdReportWinnerInfo {

    public interface OnQueryDoneListener {
        void onQueryDone();
        void onQueryFailed(int resultCode);
    }

    public static WinnerInfoData getWinnerInfoData(Context context) {
        ConfigManager cfgManager = ConfigManager.getInstance(context);

        WinnerInfoData data = new WinnerInfoData();
        data.userId = cfgManager.getUserId();
        data.userName = cfgManager.getWinnerName();
        data.tel = cfgManager.getWinnerTel();
        data.addr = cfgManager.getWinnerAddr();
        data.postCode = cfgManager.getWinnerPostCode();
        data.winnerWords = cfgManager.getWinnerWords();
        // weekStartTime is always sent as 0 rather than taken from any stored value.
        data.weekStartTime = 0;

        return data;
    }

    /**
     * onQueryFailed receives -1 for a transport or parse failure and the server's code for a
     * nonzero reply; onQueryDone only follows code 0.
     */
    public static void post(Context context, final OnQueryDoneListener callback) {

        String dataStr = JSON.toJSONString(getWinnerInfoData(context));

        NetCmdExecutor.request(context, 1028, dataStr, new NetCmdResponseHandler() {
            @Override
            public void onFailure(int httpStatusCode, String responseStr, Throwable throwable) {
                if (callback != null)
                    callback.onQueryFailed(-1);
            }

            @Override
            public void onSuccess(int httpStatusCode, String responseStr) {
                ResponseOnly respData = null;
                try {
                    respData = JSON.parseObject(responseStr, ResponseOnly.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (respData == null) {
                    if (callback != null)
                        callback.onQueryFailed(-1);
                } else {
                    if (respData.code != 0) {
                        String s = String.format("Request failed: %s", respData.message);
                        if (callback != null)
                            callback.onQueryFailed(respData.code);
                        return;
                    }
                    if (callback != null)
                        callback.onQueryDone();
                }
            }
        });
    }

    /**
     * Unlike CmdReportTourney.postDirect, the outcome is collapsed: true only when a reply parses
     * with code 0, and false for an empty response, a parse failure or any nonzero code.
     */
    public static boolean postDirect(Context context) {
        String dataStr = JSON.toJSONString(getWinnerInfoData(context));
        //同步发送请求
        String responseStr = NetCmdExecutor.postDirect(context, 1028, dataStr);
        if (TextUtils.isEmpty(responseStr))
            return false;

        //处理返回数据
        ResponseOnly respData = null;
        try {
            respData = JSON.parseObject(responseStr, ResponseOnly.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (respData == null)
            return false;

        // The specific refusal code is not returned here; a caller that needs it has to use post.
        if (respData.code != 0) { //出错
            String s = String.format("Request failed: %s", respData.message);
            return false;
        }

        return true;
    }
}
