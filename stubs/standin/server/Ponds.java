// Stand-in for the game's server: who is in which pond, the pond records of the day, the ponds' weather and the
// players' fish reports.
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
    /** The owner's weather of each pond (1069), by pondId. */
    final Map<Integer, JSONObject> weathers = new HashMap<>();

    Ponds(GameServer s) {
        this.s = s;
    }

    void register() {
        Map<Integer, GameServer.Handler> c = s.cmds;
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
            // the app sends no name (the board shows the account's), and showColor 0, a transparent name: -1 is none of its own
            f.put("showColor", -1);
            pondMax.add(s.accounts.player(f.getString("userId"), f, "username"));
            return ok();
        });
        c.put(1115, r -> {
            long day = day(System.currentTimeMillis()) + r.i("theDay");
            return ok(arr(GameServer.page(desc(select(pondMax, f -> f.getIntValue("pondId") == r.i("pondId")
                    && f.getLongValue("theDay") == day), "fishWeight"), 0, PAGE)));
        });
        c.put(1069, r -> ok(weathers.get(Integer.parseInt(r.arg()))));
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
