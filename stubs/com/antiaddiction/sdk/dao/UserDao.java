// Stand-in for the anti-addiction kit's user store (com.antiaddiction.sdk, not served by any registry):
// users kept as JSON in the app's SharedPreferences, keyed by user id.
package com.antiaddiction.sdk.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.antiaddiction.sdk.entity.User;

public class UserDao {
    private static final String PREF_NAME = "antiaddiction_users";

    public static User getUser(Context context, String userId) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = pref.getString(userId, null);
        if (json == null) {
            return null;
        }
        return User.fromJson(json);
    }

    public static void saveUser(Context context, User user) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().putString(user.getUserId(), user.toJsonString().toString()).apply();
    }
}
