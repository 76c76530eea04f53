// Stand-in for the anti-addiction kit's user (com.antiaddiction.sdk, not served by any registry).
// Account types: 0 unknown/unverified, 1 child, 2 teen, 3 young, 4 adult.
package com.antiaddiction.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    private final String userId;
    private String userName = "";
    private String identify = "";
    private String phone = "";
    private int accountType;
    public int payAmount;

    public User(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getIdentify() {
        return identify;
    }

    public String getPhone() {
        return phone;
    }

    /** What the real-name form was given: the name, the ID number and the phone. */
    public void setRealName(String userName, String identify, String phone) {
        this.userName = userName;
        this.identify = identify;
        this.phone = phone;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public JSONObject toJsonString() {
        JSONObject o = new JSONObject();
        try {
            o.put("userId", userId);
            o.put("userName", userName);
            o.put("identify", identify);
            o.put("phone", phone);
            o.put("accountType", accountType);
            o.put("payAmount", payAmount);
        } catch (JSONException ignored) {
        }
        return o;
    }

    public static User fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            User user = new User(o.getString("userId"));
            user.userName = o.optString("userName");
            user.identify = o.optString("identify");
            user.phone = o.optString("phone");
            user.accountType = o.optInt("accountType");
            user.payAmount = o.optInt("payAmount");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
