// Stand-in for the game's server: server messages, follow, remarks, private and group chat, and wishes, kept in
// memory as the app sent them.
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static standin.server.GameServer.PAGE;
import static standin.server.GameServer.arr;
import static standin.server.GameServer.desc;
import static standin.server.GameServer.err;
import static standin.server.GameServer.obj;
import static standin.server.GameServer.ok;
import static standin.server.GameServer.str;

class Social {
    private final GameServer s;
    /** Server messages: userId null for system messages. */
    final List<JSONObject> messages = new ArrayList<>();
    /** selfId → the users selfId follows / has banned, and selfId → friendId → remark. */
    final Map<String, Set<String>> following = new HashMap<>();
    final Map<String, Set<String>> banned = new HashMap<>();
    final Map<String, Map<String, String>> remarks = new HashMap<>();
    final List<JSONObject> chats = new ArrayList<>();
    final List<JSONObject> groupChats = new ArrayList<>();
    final List<JSONObject> wishes = new ArrayList<>();
    /** The wishes and wish texts on offer (1118), as the owner sets them. */
    List<JSONObject> wishInfos = new ArrayList<>();
    List<JSONObject> wishContents = new ArrayList<>();
    /** userId → wishId → the wishes that user bought and has not sent yet. */
    final Map<String, Map<Integer, Integer>> stock = new HashMap<>();

    Social(GameServer s) {
        this.s = s;
    }

    void register() {
        Map<Integer, GameServer.Handler> c = s.cmds;
        c.put(1045, r -> ok(arr(select(messages, m -> m.getString("userId") == null && m.getLongValue("updateTime") > r.l("timestamp")))));
        c.put(1046, r -> ok(arr(select(messages, m -> r.str("userId").equals(m.getString("userId"))
                && m.getLongValue("updateTime") > r.l("timestamp")))));
        c.put(1058, r -> {
            String self = r.str("selfId"), other = r.str("otherId");
            switch (r.i("operType")) {
                case 1:
                    if (set(banned, other).contains(self)) return err(403);
                    set(following, self).add(other);
                    break;
                case 2:
                    set(following, self).remove(other);
                    break;
                case 3:
                    set(banned, self).add(other);
                    set(following, self).remove(other);
                    break;
                case 4:
                    set(banned, self).remove(other);
                    break;
            }
            return ok();
        });
        c.put(1059, r -> ok(arr(followInfos(r.str("userId"), set(following, r.str("userId"))))));
        c.put(1063, r -> ok(arr(followInfos(r.str("userId"), set(banned, r.str("userId"))))));
        c.put(1060, r -> {
            Set<String> fans = new HashSet<>();
            following.forEach((self, others) -> {
                if (others.contains(r.str("userId"))) fans.add(self);
            });
            return ok(arr(followInfos(r.str("userId"), fans)));
        });
        c.put(1096, r -> {
            remarks.computeIfAbsent(r.str("userId"), k -> new HashMap<>()).put(r.str("friendId"), r.str("remark"));
            return ok();
        });
        c.put(1061, r -> {
            if (set(banned, r.str("toId")).contains(r.str("fromId"))) return err(403);
            return ok(stamp(chats, obj("fromId", r.str("fromId"), "toId", r.str("toId"), "msgType", r.i("msgType"),
                    "message", r.str("message"), "isRead", 0)));
        });
        c.put(1062, r -> {
            String self = r.str("selfId"), friend = r.str("friendId");
            List<JSONObject> list = window(select(chats, m -> (self.equals(m.getString("fromId")) && friend.equals(m.getString("toId")))
                    || (friend.equals(m.getString("fromId")) && self.equals(m.getString("toId")))), r.i("dir"), r.l("updateTime"));
            List<JSONObject> reply = new ArrayList<>();
            for (JSONObject m : list) {
                reply.add(new JSONObject(new HashMap<>(m)));
                if (self.equals(m.getString("toId"))) m.put("isRead", 1);
            }
            return ok(arr(reply));
        });
        c.put(1068, r -> ok(unread(r.str("userId"), null)));
        c.put(1064, r -> {
            JSONObject m = new JSONObject(new HashMap<>(r.data));
            m.remove("msgId");
            // the app sends only fromId: the others see the sender's name, avatar and level as the server knows them
            String from = r.str("fromId");
            m.put("fromUserName", s.accounts.name(from));
            m.put("fromPicUrl", s.accounts.users.getOrDefault(from, new JSONObject()).getString("picUrl"));
            m.put("level", s.accounts.level(from));
            return ok(stamp(groupChats, m));
        });
        c.put(1065, r -> ok(arr(window(group(r), r.i("dir"), r.l("updateTime")))));
        c.put(1066, r -> ok(str(select(group(r), m -> m.getLongValue("updateTime") > r.l("updateTime")).size())));
        // a recalled message stays with an empty text, which the app shows as the recall notice
        c.put(1113, r -> {
            List<JSONObject> own = select(groupChats, m -> m.getLongValue("msgId") == r.l("msgId") && r.str("userId").equals(m.getString("fromId")));
            own.forEach(m -> m.put("message", ""));
            return own.isEmpty() ? err(14) : ok();
        });
        // each wish sent takes one of that wish from the sender's stock
        c.put(1116, r -> {
            Map<Integer, Integer> own = stock.getOrDefault(r.str("fromId"), new HashMap<>());
            if (own.getOrDefault(r.i("wishId"), 0) < 1) return err(801);
            own.merge(r.i("wishId"), -1, Integer::sum);
            JSONObject m = new JSONObject(new HashMap<>(r.data));
            m.remove("msgId");
            stamp(wishes, m);
            return ok();
        });
        // every wish since updateTime: the game shows them all but the flowers (101) sent to others
        c.put(1117, r -> ok(arr(window(wishes, 1, r.l("updateTime")))));
        c.put(1120, r -> ok(arr(window(select(wishes, m -> r.str("userId").equals(m.getString("toId"))), 0, r.l("updateTime")))));
        c.put(1121, r -> ok(arr(window(select(wishes, m -> r.str("userId").equals(m.getString("fromId"))), 0, r.l("updateTime")))));
        c.put(1136, r -> {
            long weekAgo = System.currentTimeMillis() - Accounts.WEEK;
            return ok(obj("wishSort7Days", arr(wishSort(m -> m.getLongValue("updateTime") > weekAgo, "toId")),
                    "wishSortByServer", arr(wishSort(m -> true, "toId")),
                    "wishSortByPerson", arr(wishSort(m -> r.str("userId").equals(m.getString("toId")), "fromId"))));
        });
        c.put(1118, r -> ok(obj("wishContents", arr(wishContents), "wishInfos", arr(wishInfos))));
        c.put(1119, r -> {
            List<JSONObject> list = new ArrayList<>();
            stock.getOrDefault(r.str("userId"), new HashMap<>()).forEach((id, n) -> {
                if (n > 0) list.add(obj("wishId", id, "wishNum", n, "wishType", wishType(id)));
            });
            return ok(arr(list));
        });
    }

    void postMessage(String userId, String title, String content, String url) {
        messages.add(obj("userId", userId, "title", title, "content", content, "url", url, "id", s.now(), "updateTime", s.now()));
    }

    long lastMessage(String userId) {
        long last = 0;
        for (JSONObject m : messages) {
            if (userId == null ? m.getString("userId") == null : userId.equals(m.getString("userId"))) {
                last = Math.max(last, m.getLongValue("updateTime"));
            }
        }
        return last;
    }

    /** UserInfo fields seen by selfId: its remark, whether it follows, and the wishes friendId received. */
    void fillUserInfo(JSONObject info, String selfId, String friendId) {
        info.put("remark", remarks.getOrDefault(selfId, new HashMap<>()).get(friendId));
        info.put("attention", set(following, selfId).contains(friendId) ? 1 : 0);
        info.put("awardWishs", wishNums(1, friendId));
    }

    private int wishType(int wishId) {
        for (JSONObject info : wishInfos) {
            if (info.getIntValue("wishId") == wishId) return info.getIntValue("wishType");
        }
        return 0;
    }

    /** WishNum list {wishId, num} of the wishes of msgType sent to toId. */
    List<JSONObject> wishNums(int msgType, String toId) {
        Map<Integer, Integer> nums = new HashMap<>();
        for (JSONObject m : wishes) {
            if (m.getIntValue("msgType") == msgType && toId.equals(m.getString("toId"))) nums.merge(m.getIntValue("wishId"), 1, Integer::sum);
        }
        List<JSONObject> list = new ArrayList<>();
        nums.forEach((id, n) -> list.add(obj("wishId", id, "num", n)));
        return list;
    }

    private List<JSONObject> wishSort(Predicate<JSONObject> filter, String who) {
        Map<String, Integer> nums = new HashMap<>();
        for (JSONObject m : select(wishes, filter)) {
            if (m.getIntValue("msgType") != 2) nums.merge(m.getString(who), 1, Integer::sum);
        }
        List<JSONObject> list = new ArrayList<>();
        // showColor -1: the name in the list's own colour
        nums.forEach((userId, n) -> list.add(s.accounts.player(userId, obj("wishNum", n, "showColor", -1), "username")));
        return desc(list, "wishNum");
    }

    private List<JSONObject> followInfos(String self, Set<String> others) {
        List<JSONObject> list = new ArrayList<>();
        for (String other : others) {
            JSONObject u = s.accounts.users.getOrDefault(other, new JSONObject());
            long last = 0;
            for (JSONObject m : chats) {
                if (other.equals(m.getString("fromId")) && self.equals(m.getString("toId"))) last = m.getLongValue("updateTime");
            }
            list.add(s.accounts.player(other, obj("picUrl", u.getString("picUrl"), "msgNum", unread(self, other),
                    "updateTime", last, "remark", remarks.getOrDefault(self, new HashMap<>()).get(other)), "username"));
        }
        return list;
    }

    private int unread(String toId, String fromId) {
        return select(chats, m -> toId.equals(m.getString("toId")) && m.getIntValue("isRead") == 0
                && (fromId == null || fromId.equals(m.getString("fromId")))).size();
    }

    private List<JSONObject> group(GameServer.Req r) {
        return select(groupChats, m -> m.getIntValue("groupType") == r.i("groupType") && m.getIntValue("groupId") == r.i("groupId"));
    }

    /** Gives m its msgId and updateTime, keeps it in list and returns it. */
    private JSONObject stamp(List<JSONObject> list, JSONObject m) {
        long now = s.now();
        m.put("msgId", now);
        m.put("updateTime", now);
        list.add(m);
        return m;
    }

    /** dir 1 (later): everything after t, or the newest page when t is 0; dir 0 (earlier): the page before t. */
    private static List<JSONObject> window(List<JSONObject> list, int dir, long t) {
        if (dir == 1 && t > 0) return select(list, m -> m.getLongValue("updateTime") > t);
        return GameServer.page(desc(select(list, m -> t == 0 || m.getLongValue("updateTime") < t), "updateTime"), 0, PAGE);
    }

    static List<JSONObject> select(List<JSONObject> list, Predicate<JSONObject> filter) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : list) {
            if (filter.test(o)) r.add(o);
        }
        return r;
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        return map.computeIfAbsent(key, k -> new HashSet<>());
    }
}
