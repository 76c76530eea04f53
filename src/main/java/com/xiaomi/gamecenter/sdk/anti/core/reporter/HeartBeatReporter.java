/*
 * Sends one signed heartbeat for a report key to the anti-addiction server and turns the reply
 * into a ReportResult. It builds a JSON body from the previous server timestamp, the heartbeat
 * type and any user, device and game info given, adds an AES-encrypted sign and posts it. Only an
 * HTTP 200 reply yields a result, which holds the reply's code and server timestamp; every other
 * outcome returns null.
 */
package com.xiaomi.gamecenter.sdk.anti.core.reporter;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.anti.bean.DeviceInfo;
import com.xiaomi.gamecenter.sdk.anti.bean.GameInfo;
import com.xiaomi.gamecenter.sdk.anti.bean.UserInfo;
import com.xiaomi.gamecenter.sdk.anti.core.AntiCoreManager;
import com.xiaomi.gamecenter.sdk.log.DebugUtils;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.request.MiHttpUtils;
import com.xiaomi.gamecenter.sdk.request.QHttpRequest;
import com.xiaomi.gamecenter.sdk.request.QHttpResponse;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import com.xiaomi.gamecenter.sdk.utils.AESEncryption;
import com.xiaomi.gamecenter.sdk.utils.ByteEncoder;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class HeartBeatReporter {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns null for a null response, a non-200 status or any exception, including a non-numeric
     * fuid or unparseable JSON; otherwise it returns a new ReportResult with only the code,
     * serverTimeStamp and reportKey set.
     */
    public static ReportResult sendHeartBeat(Context context, int type, ReportResult reportResult, UserInfo userInfo, DeviceInfo deviceInfo, GameInfo gameInfo, String reportKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Integer(type), reportResult, userInfo, deviceInfo, gameInfo, reportKey}, null, changeQuickRedirect, true, 456, new Class[]{Context.class, Integer.TYPE, ReportResult.class, UserInfo.class, DeviceInfo.class, GameInfo.class, String.class}, ReportResult.class);
        if (proxyResult.isSupported) {
            return (ReportResult) proxyResult.result;
        }
        ReportResult result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            long lastServerTimeStamp = 0;
            // With no previous result the server receives 0 as the last timestamp.
            if (reportResult != null) {
                lastServerTimeStamp = reportResult.getServerTimeStamp();
            }
            jsonObject.put("lastServerTimeStamp", lastServerTimeStamp);
            jsonObject.put("heartbeatType", type);
            jsonObject.put("packageName", reportKey);
            if (userInfo != null) {
                // The parsed fuid is sent under both "fuid" and "di"; a fuid that is not a number
                // throws, and the catch below turns that into a null result.
                long fuid = Long.parseLong(userInfo.getFuid());
                jsonObject.put("fuid", fuid);
                jsonObject.put("di", fuid);
                jsonObject.put("openSession", userInfo.getOpenSession());
                jsonObject.put("pi", userInfo.getPi());
                // Visitors are sent as 2 and all other users as 0.
                jsonObject.put("visitor", userInfo.isVisitor() ? 2 : 0);
            }

            if (deviceInfo != null) {
                jsonObject.put("imei", deviceInfo.getImei());
                jsonObject.put("imsi", deviceInfo.getImsi());
                jsonObject.put("oaid", deviceInfo.getOaid());
                jsonObject.put("deviceNo", deviceInfo.getDeviceNo());
                jsonObject.put("ua", deviceInfo.getUa());
            }
            if (gameInfo != null) {
                jsonObject.put("gameId", gameInfo.getGameId());
            }
            jsonObject.put("sdkVersion", AntiCoreManager.getInstance().getSdkVersion());
            jsonObject.put("clientTimeStamp", System.currentTimeMillis());

            // The sign input is read back from the JSON, so fields that were left out add the opt
            // defaults, for example 0 for the fuid and timestamp.
            String sign = jsonObject.optLong("fuid") + jsonObject.optString("gameId") +
                    jsonObject.optString("openSession") + jsonObject.optLong("lastServerTimeStamp");
            String encryptKey = DebugUtils.isDebug() ? "YOUR_STAGING_KEY" : "YOUR_RELEASE_KEY";
            // The signature is the AES encryption of that string under a key chosen by the debug
            // flag, encoded by ByteEncoder.
            jsonObject.put("sign", ByteEncoder.encode(AESEncryption.encrypt(sign, encryptKey.getBytes(StandardCharsets.UTF_8))));
            String reportData = jsonObject.toString();
            Logger.d("HeartBeatReporter", "report params : " + reportData);

            QHttpRequest httpRequest = QHttpRequest.create(getHeartBeatUrl(), QHttpRequest.RequestMethod.POST, reportData.getBytes(StandardCharsets.UTF_8), "application/json", true);
            QHttpResponse httpResponse = new MiHttpUtils().execute(httpRequest, false);
            if (httpResponse != null) {
                Logger.d("HeartBeatReporter", "report response code : " + httpResponse.getStatusCode());
                if (httpResponse.getStatusCode() == 200) {
                    // The body is decoded with the platform's default charset; the "message" field
                    // is only logged.
                    String response = new String(httpResponse.getBody());
                    Logger.d("HeartBeatReporter", "report response : " + response);
                    JSONObject jsonObject2 = new JSONObject(response);
                    ReportResult rs = new ReportResult();
                    rs.setCode(jsonObject2.optInt("code"));
                    rs.setServerTimeStamp(jsonObject2.optLong("serverTimeStamp"));
                    rs.setReportKey(reportKey);
                    Logger.i("HeartBeatReporter", "heart beat rsp : " + rs.getCode());
                    Logger.i("HeartBeatReporter", "heart beat rsp : " + jsonObject2.optString("message"));
                    return rs;
                }
            }
        } catch (Exception e) {
        }

        // Still null here on every path that did not return a parsed reply.
        return result;
    }

    /**
     * Picks the staging endpoint in debug builds and the HTTPS production endpoint otherwise.
     */
    private static String getHeartBeatUrl() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 457, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return DebugUtils.isDebug() ? "http://sdk-anti-addiction-staging.example/behavior/heartbeatV2" : "https://sdk-anti-addiction.example/behavior/heartbeatV2";
    }
}
