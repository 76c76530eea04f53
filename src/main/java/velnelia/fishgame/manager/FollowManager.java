/*
 * Wraps FollowUserDB in static helpers for follow lists stored by type: type 1 backs getFollowMe
 * and type 2 backs getFollowUser. updateFollowUsers replaces all rows of one type with a new list.
 */
package velnelia.fishgame.manager;

import android.content.Context;

import java.util.List;

import velnelia.fishgame.db.FollowUserDB;
import velnelia.fishgame.network.data.FollowInfo;

/**
 * 关注/粉丝列表数据管理
 */
public class FollowManager {

    public static void clearFollowUsers(Context context) {
        context = context.getApplicationContext();
        FollowUserDB.deleteAll(context);
    }

    public static List<FollowInfo> getFollowMe(Context context) {
        return FollowUserDB.queryFollowUsers(context, 1);
    }

    public static List<FollowInfo> getFollowUser(Context context) {
        return FollowUserDB.queryFollowUsers(context, 2);
    }

    public static boolean isFollowedUser(Context context, String userId) {
        return FollowUserDB.isFollowedUser(context, userId);
    }

    /**
     * A null list leaves stored rows untouched, while an empty list deletes every row of that
     * type.
     */
    public static void updateFollowUsers(Context context, List<FollowInfo> followList, int type) {
        if (followList == null) return;

        FollowUserDB.deleteByType(context, type);
        for (FollowInfo info : followList) {
            FollowUserDB.insert(context, type, info);
        }
    }

}
