// Stand-in for the game's server: who is in which pond, the pond records of the day and the players' fish reports.
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.server.GameServer.PAGE;
import static standin.server.GameServer.arr;
import static standin.server.GameServer.desc;
import static standin.server.GameServer.err;
import static standin.server.GameServer.obj;
import static standin.server.GameServer.ok;
import static standin.server.GameServer.pick;
import static standin.server.Social.select;

class Ponds {
    static final long DAY = 24L * 3600 * 1000, GMT8 = 8L * 3600 * 1000;

    private final GameServer s;
    /** PondUserData of each player in a pond, by userId. */
    final Map<String, JSONObject> present = new HashMap<>();
    final List<JSONObject> pondMax = new ArrayList<>();
    final List<JSONObject> reports = new ArrayList<>();
    /** Live watches (WatchInfoData) by watchId, their watchers, the players they turned out, and their actions. */
    final Map<Integer, JSONObject> watches = new HashMap<>();
    final Map<Integer, Map<String, JSONObject>> watchers = new HashMap<>();
    final Map<Integer, List<String>> kicked = new HashMap<>();
    final List<JSONObject> actions = new ArrayList<>();

    Ponds(GameServer s) {
        this.s = s;
    }

    void register() {
        Map<Integer, GameServer.Handler> c = s.cmds;
        registerWatch(c);
        c.put(1014, r -> {
            String userId = r.str("userId");
            JSONObject p = present.get(userId);
            if (r.i("state") == 2) {
                present.remove(userId);
                return ok();
            }
            if (p == null || p.getIntValue("pondId") != r.i("pondId")) {
                p = obj("pondId", r.i("pondId"), "enterTime", s.now());
                present.put(userId, p);
            }
            p.putAll(pick(r.data, "fishWeight", "fishNum", "coins"));
            s.accounts.player(userId, p, "username");
            if (r.str("nickname") != null && !r.str("nickname").isEmpty()) p.put("username", r.str("nickname"));
            return ok();
        });
        // the players in the pond now (the dialog sends its own clock as updateTime)
        c.put(1016, r -> ok(arr(select(new ArrayList<>(present.values()), p -> r.i("pondId") == 0 || p.getIntValue("pondId") == r.i("pondId")))));
        c.put(1021, r -> {
            int pondId = Integer.parseInt(r.arg());
            return ok(obj("pondId", pondId, "num", select(new ArrayList<>(present.values()), p -> p.getIntValue("pondId") == pondId).size()));
        });
        c.put(1114, r -> {
            JSONObject f = new JSONObject(new HashMap<>(r.data));
            if (f.getLongValue("updatTime") == 0) f.put("updatTime", s.now());
            f.put("theDay", day(f.getLongValue("updatTime")));
            // the app sends no name: the board shows the account's
            pondMax.add(s.accounts.player(f.getString("userId"), f, "username"));
            return ok();
        });
        c.put(1115, r -> {
            long day = day(System.currentTimeMillis()) + r.i("theDay");
            return ok(arr(GameServer.page(desc(select(pondMax, f -> f.getIntValue("pondId") == r.i("pondId")
                    && f.getLongValue("theDay") == day), "fishWeight"), 0, PAGE)));
        });
        c.put(1132, r -> {
            if (mine(r).size() >= Accounts.REPORT_LIMIT) return err(803);
            JSONObject f = new JSONObject(new HashMap<>(r.data));
            f.put("updateTime", s.now());
            reports.add(f);
            return ok();
        });
        c.put(1133, r -> reports.removeIf(f -> same(f, r)) ? ok() : err(10));
        c.put(1134, r -> {
            for (JSONObject f : reports) {
                if (same(f, r)) {
                    f.putAll(r.data);
                    f.put("updateTime", s.now());
                    return ok();
                }
            }
            return err(10);
        });
        c.put(1131, r -> ok(arr(desc(select(mine(r), f -> !r.data.getBooleanValue("onlyPublic") || f.getIntValue("isPublic") == 1), "updateTime"))));
        c.put(1135, r -> {
            long day = day(r.l("statDate"));
            List<JSONObject> that = select(reports, f -> f.getIntValue("isPublic") == 1 && day(f.getLongValue("leaveTime")) == day);
            List<JSONObject> best = new ArrayList<>();
            // one report a tab: weight, number, max weight, with its player's name (the tab shows it)
            for (String key : new String[]{"allWeight", "allNum", "maxFishWeight"}) {
                if (that.isEmpty()) continue;
                JSONObject f = new JSONObject(new HashMap<>(desc(that, key).get(0)));
                f.put("username", s.accounts.name(f.getString("userId")));
                best.add(f);
            }
            return ok(arr(best));
        });
    }

    /** Watching a player fish: watchState 1 live, 2 ended. */
    private void registerWatch(Map<Integer, GameServer.Handler> c) {
        c.put(1100, r -> {
            JSONObject w = new JSONObject(new HashMap<>(r.data));
            int id = watches.size() + 1;
            w.putAll(obj("watchId", id, "startTime", s.now(), "updateTime", s.now(), "watchState", 1, "curWatcherNum", 0, "watcherNum", 0, "praiseNum", 0));
            watches.put(id, w);
            watchers.put(id, new HashMap<>());
            kicked.put(id, new ArrayList<>());
            return ok(w);
        });
        c.put(1101, r -> {
            JSONObject w = watches.get(r.i("watchId"));
            if (w == null) return err(702);
            w.putAll(obj("watchState", 2, "endTime", s.now(), "updateTime", s.now()));
            return ok();
        });
        c.put(1102, r -> {
            if (!watches.containsKey(r.i("watchId"))) return err(702);
            actions.add(obj("watchId", r.i("watchId"), "userId", r.str("userId"), "params", r.str("params"), "updateTime", s.now()));
            return ok();
        });
        c.put(1103, r -> ok(arr(new ArrayList<>(watchers.getOrDefault(r.i("watchId"), new HashMap<>()).values()))));
        c.put(1104, r -> ok(watchers.getOrDefault(r.i("watchId"), new HashMap<>()).size()));
        c.put(1105, r -> {
            JSONObject w = watches.get(r.i("watchId"));
            if (w == null) return err(702);
            if (w.getIntValue("watchState") != 1) return err(701);
            if (kicked.get(r.i("watchId")).contains(r.str("userId"))) return err(703);
            if (watchers.get(r.i("watchId")).put(r.str("userId"), s.accounts.player(r.str("userId"), obj("watchId", r.i("watchId")), "username")) == null) {
                w.put("watcherNum", w.getIntValue("watcherNum") + 1);
            }
            w.put("curWatcherNum", watchers.get(r.i("watchId")).size());
            return ok();
        });
        c.put(1106, r -> {
            JSONObject w = watches.get(r.i("watchId"));
            if (w == null) return err(702);
            watchers.get(r.i("watchId")).remove(r.str("userId"));
            w.put("curWatcherNum", watchers.get(r.i("watchId")).size());
            return ok();
        });
        c.put(1107, r -> ok(arr(select(actions, a -> a.getIntValue("watchId") == r.i("watchId") && a.getLongValue("updateTime") > r.l("updateTime")))));
        c.put(1108, r -> {
            JSONObject w = watches.get(r.i("watchId"));
            if (w == null) return err(702);
            if (!w.getString("userId").equals(r.str("userId"))) return err(304);
            watchers.get(r.i("watchId")).remove(r.str("watcherId"));
            kicked.get(r.i("watchId")).add(r.str("watcherId"));
            w.put("curWatcherNum", watchers.get(r.i("watchId")).size());
            return ok();
        });
        c.put(1109, r -> ok(arr(desc(select(new ArrayList<>(watches.values()), w -> (r.i("state") == 0 || w.getIntValue("watchState") == r.i("state"))
                && (r.str("watcherId") == null || watchers.get(w.getIntValue("watchId")).containsKey(r.str("watcherId")))
                && (r.l("startTime") == 0 || w.getLongValue("startTime") < r.l("startTime"))), "startTime"))));
        c.put(1110, r -> {
            JSONObject w = watches.get(r.i("watchId"));
            if (w == null) return err(702);
            w.put("praiseNum", w.getIntValue("praiseNum") + 1);
            return ok();
        });
    }

    /** The day number of t (ms) in the app's GMT+8 calendar. */
    static long day(long t) {
        return Math.floorDiv(t + GMT8, DAY);
    }

    private List<JSONObject> mine(GameServer.Req r) {
        return select(reports, f -> r.str("userId").equals(f.getString("userId")));
    }

    private static boolean same(JSONObject f, GameServer.Req r) {
        return r.str("userId").equals(f.getString("userId")) && String.valueOf(r.str("md5")).equals(f.getString("md5"));
    }
}
