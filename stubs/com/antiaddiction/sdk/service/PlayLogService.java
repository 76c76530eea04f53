// Stand-in for the anti-addiction kit's play-time service (com.antiaddiction.sdk, not served by any
// registry). It keeps no play log: an adult is not restricted, anyone else is told to verify.
package com.antiaddiction.sdk.service;

import com.antiaddiction.sdk.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayLogService {
    public static JSONObject checkUserStateByLocal(User user, boolean isLogin) {
        JSONObject o = new JSONObject();
        boolean adult = user != null && user.getAccountType() == 4;
        try {
            o.put("restrictType", adult ? 0 : 1);
            o.put("title", adult ? "" : "Real-name verification");
            o.put("description", adult ? "" : "Please complete real-name verification before playing.");
            o.put("remainTime", adult ? Integer.MAX_VALUE : 0);
        } catch (JSONException ignored) {
        }
        return o;
    }
}
