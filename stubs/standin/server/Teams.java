// Stand-in for the game's server: teams (create, join, review, members, roles) and their week data, worked out
// from the week catches the members reported.
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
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

class Teams {
    static final String[] INFO = {"teamName", "slogan", "teamType", "teamIcon", "captainQq", "captainPhone"};
    // member states (QueryTeamMemberData), rights (TeamMemberData), team states
    static final int APPLYING = 0, NORMAL = 1, BLOCKED = 2, MANAGER = 1, CAPTAIN = 2, ACTIVE = 1, DISMISSED = 3;
    /** What one renewal adds to a paid team's end time: a month. */
    static final long RENEW = 30L * 24 * 3600 * 1000;

    private final GameServer s;
    final Map<Integer, JSONObject> teams = new LinkedHashMap<>();
    /** teamId → userId → {state, userRight, joinTime}. */
    final Map<Integer, Map<String, JSONObject>> members = new HashMap<>();
    /** The renewal products (1083), set by the owner (GameServer.setTeamPayments). */
    List<JSONObject> payments = new ArrayList<>();

    Teams(GameServer s) {
        this.s = s;
    }

    void register() {
        Map<Integer, GameServer.Handler> c = s.cmds;
        c.put(1073, r -> {
            if (teamOf(r.str("captainId")) != 0) return err(506);
            if (!select(new ArrayList<>(teams.values()), t -> String.valueOf(t.getString("teamName")).equals(r.str("teamName"))).isEmpty()) return err(505);
            int id = teams.size() + 1;
            JSONObject t = pick(r.data, INFO);
            t.putAll(obj("teamId", id, "captainId", r.str("captainId"), "createTime", s.now(), "state", ACTIVE));
            teams.put(id, t);
            members.put(id, new LinkedHashMap<>());
            members.get(id).put(r.str("captainId"), obj("state", NORMAL, "userRight", CAPTAIN, "joinTime", s.now()));
            return ok(pick(t, "teamId", "captainId", "teamName", "slogan", "teamType", "teamIcon", "captainQq", "captainPhone"));
        });
        c.put(1084, r -> teams.containsKey(Integer.parseInt(r.arg())) ? ok(pick(teams.get(Integer.parseInt(r.arg())),
                "teamId", "captainId", "teamName", "slogan", "teamType", "teamIcon", "captainQq", "captainPhone")) : err(510));
        c.put(1085, r -> {
            JSONObject t = teams.get(r.i("teamId"));
            if (t == null) return err(510);
            if (!t.getString("captainId").equals(r.str("captainId"))) return err(502);
            t.putAll(pick(r.data, INFO));
            return ok();
        });
        c.put(1074, r -> {
            JSONObject t = teams.get(r.i("teamId"));
            if (t == null || t.getIntValue("state") == DISMISSED) return err(510);
            if (teamOf(r.str("userId")) != 0) return err(506);
            if (member(r.i("teamId"), r.str("userId")) != null) return err(509);
            members.get(r.i("teamId")).put(r.str("userId"), obj("state", APPLYING, "userRight", 0, "joinTime", s.now()));
            return ok();
        });
        c.put(1075, r -> {
            JSONObject m = member(r.i("teamId"), r.str("userId"));
            if (m == null) return err(510);
            if (m.getIntValue("userRight") == CAPTAIN) return err(501);
            members.get(r.i("teamId")).remove(r.str("userId"));
            return ok();
        });
        c.put(1076, r -> {
            JSONObject me = member(r.i("teamId"), r.str("userId")), m = member(r.i("teamId"), r.str("memberId"));
            if (me == null || m == null) return err(510);
            if (me.getIntValue("userRight") <= m.getIntValue("userRight")) return err(304);
            members.get(r.i("teamId")).remove(r.str("memberId"));
            return ok();
        });
        c.put(1077, r -> {
            if (!captain(r.i("teamId"), r.str("userId"))) return err(502);
            teams.get(r.i("teamId")).put("state", DISMISSED);
            return ok();
        });
        c.put(1078, r -> {
            JSONObject me = member(r.i("teamId"), r.str("userId"));
            if (me == null || me.getIntValue("userRight") < MANAGER) return err(304);
            List<String> ids = r.data.getJSONArray("members") == null ? new ArrayList<>() : r.data.getJSONArray("members").toJavaList(String.class);
            for (String id : ids) {
                JSONObject m = member(r.i("teamId"), id);
                if (m == null) continue;
                if (r.i("state") == 3) { // ApplyTeamData.REJECTED
                    members.get(r.i("teamId")).remove(id);
                } else if (r.i("state") != NORMAL || teamOf(id) == 0) {
                    m.put("state", r.i("state"));
                    m.put("joinTime", s.now());
                }
            }
            return ok();
        });
        c.put(1079, r -> teams.containsKey(r.i("teamId")) ? ok(full(r.i("teamId"), r.str("userId"))) : err(510));
        c.put(1082, r -> {
            for (Map.Entry<Integer, Map<String, JSONObject>> e : members.entrySet()) {
                JSONObject m = e.getValue().get(r.arg());
                if (m != null && m.getIntValue("state") != BLOCKED && teams.get(e.getKey()).getIntValue("state") != DISMISSED) {
                    return ok(full(e.getKey(), r.arg()));
                }
            }
            return ok(obj("teamId", 0));
        });
        c.put(1080, r -> {
            List<JSONObject> list = new ArrayList<>();
            members.getOrDefault(r.i("teamId"), new HashMap<>()).forEach((userId, m) -> {
                if (m.getIntValue("state") == r.i("state") && m.getLongValue("joinTime") > r.l("updateTime")) {
                    list.add(obj("userId", userId, "userName", s.accounts.name(userId), "icon", icon(userId),
                            "joinTime", m.getLongValue("joinTime"), "userRight", m.getIntValue("userRight"), "userLevel", s.accounts.level(userId)));
                }
            });
            return ok(arr(list));
        });
        c.put(1081, r -> {
            List<JSONObject> list = new ArrayList<>();
            Map<String, JSONObject> week = week(r.l("weekStartTime"));
            for (String userId : normal(r.i("teamId"))) {
                JSONObject w = week.get(userId);
                list.add(obj("userId", userId, "userName", s.accounts.name(userId), "icon", icon(userId), "teamId", r.i("teamId"),
                        "score", w == null ? 0 : w.getIntValue("weight"), "userLevel", s.accounts.level(userId)));
            }
            return ok(arr(desc(list, "score")));
        });
        // curOrder: 0 for the first page, then the rows the app holds plus 3 (TeamActivity.refreshNext)
        c.put(1072, r -> ok(arr(GameServer.page(weekSort(r.l("weekStartTime")), Math.max(0, r.i("curOrder") - 3), PAGE))));
        c.put(1086, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (long start : s.accounts.weeks.keySet()) {
                List<JSONObject> sorted = select(weekSort(start * 1000), t -> t.getIntValue("allScore") > 0);
                JSONObject row = obj("weekStartTime", start * 1000, "teamNum", sorted.size());
                if (!sorted.isEmpty()) {
                    row.putAll(obj("winTeamId", sorted.get(0).get("teamId"), "winTeamName", sorted.get(0).get("teamName"), "winTeamIcon", sorted.get(0).get("icon")));
                }
                list.add(row);
            }
            return ok(arr(desc(list, "weekStartTime")));
        });
        c.put(1083, r -> ok(arr(payments)));
        c.put(1090, r -> {
            JSONObject m = member(r.i("teamId"), r.str("memberId"));
            if (!captain(r.i("teamId"), r.str("userId"))) return err(502);
            if (m == null || m.getIntValue("state") != NORMAL) return err(509);
            m.put("userRight", r.i("userRight"));
            return ok();
        });
        c.put(1091, r -> {
            JSONObject m = member(r.i("teamId"), r.str("memberId"));
            if (!captain(r.i("teamId"), r.str("userId"))) return err(502);
            if (m == null || m.getIntValue("state") != NORMAL) return err(509);
            member(r.i("teamId"), r.str("userId")).put("userRight", 0);
            m.put("userRight", CAPTAIN);
            teams.get(r.i("teamId")).put("captainId", r.str("memberId"));
            return ok();
        });
    }

    /** A team logo upload (UploadIcon with a teamId): the captain's only; kept as the team's icon. */
    String logo(int teamId, String userId, byte[] file) {
        if (!captain(teamId, userId)) return "FAILED";
        String name = "/team" + teamId + ".jpg";
        s.icons.put(name, file);
        teams.get(teamId).put("teamIcon", name);
        return "OK";
    }

    /** A paid sale (1003) of the renewal product of the seller's team (5000 + its type) by its captain extends it by RENEW. */
    void renew(JSONObject sale) {
        int teamId = teamOf(sale.getString("userId"));
        JSONObject t = teams.get(teamId);
        if (t == null || sale.getIntValue("state") != 1 || !captain(teamId, sale.getString("userId"))
                || sale.getIntValue("productId") != 5000 + t.getIntValue("teamType")) return;
        t.put("endTime", Math.max(s.now(), t.getLongValue("endTime")) + RENEW);
    }

    /** The team userId is a member of (0 for none). */
    int teamOf(String userId) {
        for (Map.Entry<Integer, Map<String, JSONObject>> e : members.entrySet()) {
            JSONObject m = e.getValue().get(userId);
            if (m != null && m.getIntValue("state") == NORMAL && teams.get(e.getKey()).getIntValue("state") != DISMISSED) return e.getKey();
        }
        return 0;
    }

    /** Adds the team's id, name, icon and type to row. */
    JSONObject teamRow(int teamId, JSONObject row) {
        JSONObject t = teams.get(teamId);
        row.putAll(obj("teamId", teamId, "teamName", t.getString("teamName"), "teamIcon", t.getString("teamIcon"), "teamType", t.getIntValue("teamType")));
        return row;
    }

    void fillUserInfo(JSONObject info, String userId) {
        int teamId = teamOf(userId);
        if (teamId != 0) {
            info.put("teamId", teamId);
            info.put("teamName", teams.get(teamId).getString("teamName"));
        }
    }

    private JSONObject full(int teamId, String userId) {
        JSONObject t = teams.get(teamId), info = new JSONObject(new HashMap<>(t));
        info.put("captainName", s.accounts.name(t.getString("captainId")));
        JSONObject me = member(teamId, userId);
        if (me != null) {
            info.put("selfState", me.getIntValue("state"));
            info.put("selfRight", me.getIntValue("userRight"));
        }
        info.put("memberNum", normal(teamId).size());
        info.put("applyNum", select(new ArrayList<>(members.get(teamId).values()), m -> m.getIntValue("state") == APPLYING).size());
        info.put("awardWishs", s.social.wishNums(2, String.valueOf(teamId)));
        if (!s.accounts.weeks.isEmpty()) {
            List<JSONObject> sorted = weekSort(s.accounts.weeks.lastKey() * 1000);
            for (JSONObject row : sorted) {
                if (row.getIntValue("teamId") == teamId) info.putAll(pick(row, "selfOrder", "activeNum", "allScore"));
            }
        }
        return info;
    }

    /** TeamWeekSortData of every team for the week starting at weekStart (ms), best first. */
    private List<JSONObject> weekSort(long weekStart) {
        Map<String, JSONObject> week = week(weekStart);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : teams.values()) {
            if (t.getIntValue("state") == DISMISSED) continue;
            int score = 0, active = 0;
            List<String> ids = normal(t.getIntValue("teamId"));
            for (String userId : ids) {
                JSONObject w = week.get(userId);
                if (w != null && w.getIntValue("num") > 0) active++;
                score += w == null ? 0 : w.getIntValue("weight");
            }
            list.add(obj("weekStartTime", weekStart, "teamId", t.get("teamId"), "teamName", t.get("teamName"), "icon", t.get("teamIcon"),
                    "activeNum", active, "memberNum", ids.size(), "allScore", score));
        }
        list = desc(list, "allScore");
        for (int i = 0; i < list.size(); i++) list.get(i).put("selfOrder", i + 1);
        return list;
    }

    /** The week catches (userId → {num, weight}) of the week starting at weekStart (ms). */
    private Map<String, JSONObject> week(long weekStart) {
        return s.accounts.weeks.getOrDefault(weekStart / 1000, new HashMap<>());
    }

    private List<String> normal(int teamId) {
        List<String> ids = new ArrayList<>();
        members.getOrDefault(teamId, new HashMap<>()).forEach((userId, m) -> {
            if (m.getIntValue("state") == NORMAL) ids.add(userId);
        });
        return ids;
    }

    private JSONObject member(int teamId, String userId) {
        return members.getOrDefault(teamId, new HashMap<>()).get(userId);
    }

    private boolean captain(int teamId, String userId) {
        JSONObject m = member(teamId, userId);
        return m != null && m.getIntValue("userRight") == CAPTAIN;
    }

    private String icon(String userId) {
        JSONObject u = s.accounts.users.get(userId);
        return u == null ? null : u.getString("picUrl");
    }
}
