// Stand-in for the game's server: tourneys as players create, join and report them, their results, awards,
// guesses and bets, and the monthly tourney scores and the fight scores worked out from the results.
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import velnelia.fishgame.manager.UserManager;
import velnelia.fishgame.network.data.UserInfo;

import static standin.server.GameServer.PAGE;
import static standin.server.GameServer.arr;
import static standin.server.GameServer.desc;
import static standin.server.GameServer.err;
import static standin.server.GameServer.obj;
import static standin.server.GameServer.ok;
import static standin.server.GameServer.pick;
import static standin.server.GameServer.str;
import static standin.server.Social.select;

class Tourneys {
    /** Time after a tourney's end in which results are still taken before it is settled. */
    static final long SETTLE = 60000L;
    private final GameServer s;
    final Map<Integer, JSONObject> tourneys = new LinkedHashMap<>();
    /** tourneyId → userId → TourneyResult row (made on joining, filled by 1032). */
    final Map<Integer, Map<String, JSONObject>> players = new HashMap<>();
    final Map<Integer, Map<String, JSONObject>> guesses = new HashMap<>();
    final List<JSONObject> bets = new ArrayList<>();

    Tourneys(GameServer s) {
        this.s = s;
    }

    void register() {
        Map<Integer, GameServer.Handler> c = s.cmds;
        c.put(1017, r -> {
            JSONObject p = s.accounts.progress.get(r.str("creator"));
            if (p != null && r.l("timestamp") < p.getLongValue("updateTime")) return err(9);
            JSONObject t = new JSONObject(new HashMap<>(r.data));
            int id = tourneys.size() + 1;
            t.put("id", id);
            t.put("updateTime", s.now());
            // invite codes: six digits, one per tourney
            t.put("inviteCode", 100000 + id * 7919 % 900000);
            t.put("playerNum", 0);
            tourneys.put(id, t);
            players.put(id, new LinkedHashMap<>());
            return ok(t.getIntValue("inviteCode"));
        });
        c.put(1018, r -> {
            List<JSONObject> list = select(all(), t -> t.getIntValue("type") == r.i("tourneyType")
                    && (r.i("teamId") == 0 || t.getIntValue("teamId") == r.i("teamId"))
                    && (r.l("startTime") == 0 || t.getLongValue("startTime") < r.l("startTime")));
            return ok(arr(GameServer.page(desc(list, "startTime"), 0, PAGE)));
        });
        c.put(1020, r -> {
            return ok(arr(select(all(), t -> t.getString("inviteCode").equals(r.arg()))));
        });
        c.put(1089, r -> {
            JSONObject t = tourneys.get(r.i("tourneyId"));
            if (t == null || state(t) > 2) return err(100);
            if (t.getIntValue("type") == 4 && s.teams.teamOf(r.str("userId")) != t.getIntValue("teamId")) return err(504);
            // the player's level, from the fish count the app sends, against the tourney's cap
            if (t.containsKey("maxLevel") && UserManager.getUserLevel(r.i("fishNum")) > t.getIntValue("maxLevel")) return err(114);
            join(r.i("tourneyId"), r.str("userId"));
            return ok();
        });
        c.put(1032, r -> {
            if (!tourneys.containsKey(r.i("tourneyId"))) return err(117);
            join(r.i("tourneyId"), r.str("userId")).putAll(pick(r.data, "username", "weight", "validWeight", "num", "validNum"));
            return ok();
        });
        c.put(1035, r -> ok(str(players.getOrDefault(Integer.parseInt(r.arg()), new HashMap<>()).size())));
        c.put(1024, r -> ok(arr(new ArrayList<>(players.getOrDefault(Integer.parseInt(r.arg()), new HashMap<>()).values()))));
        c.put(1022, r -> {
            List<JSONObject> ranked = ranked(r.i("tourneyId"));
            List<JSONObject> reply = GameServer.page(ranked, r.i("order"), PAGE);
            if (r.i("order") == 0) {
                JSONObject mine = players.getOrDefault(r.i("tourneyId"), new HashMap<>()).get(r.str("userId"));
                reply.add(0, mine == null ? obj("id", r.i("tourneyId"), "place", 0) : mine);
            }
            return ok(arr(reply));
        });
        c.put(1033, r -> {
            JSONObject t = tourneys.get(r.i("tourneyId"));
            JSONObject mine = players.getOrDefault(r.i("tourneyId"), new HashMap<>()).get(r.str("userId"));
            boolean creator = t != null && r.str("userId").equals(t.getString("creator"));
            if (t == null || mine == null && !creator) return err(117);
            if (state(t) < 3) return err(116);
            // an award already taken is answered 0, which the app tells the player so
            if (creator ? t.getIntValue("getAward") != 0 : mine.getIntValue("getAward") != 0) return ok(str(0));
            int award = 0;
            if (mine != null && (t.getIntValue("scoreType") == 3 ? mine.getIntValue("validNum") > 0
                    : mine.getIntValue("place") > 0 && mine.getIntValue("place") <= t.getIntValue("awardPlayers"))) {
                award += t.getIntValue("prize");
                mine.put("getAward", 1);
            }
            if (creator) {
                // the creator takes the entry fees
                award += t.getIntValue("fee") * players.get(t.getIntValue("id")).size();
                t.put("getAward", 1);
            }
            return ok(str(award));
        });
        c.put(1056, r -> ok(arr(select(all(), t -> players.get(t.getIntValue("id")).containsKey(r.str("userId"))))));
        c.put(1057, r -> ok(arr(select(all(), t -> r.str("userId").equals(t.getString("creator"))))));
        c.put(1094, r -> {
            guesses.computeIfAbsent(r.i("tourneyId"), k -> new HashMap<>()).put(r.str("userId"), r.data);
            return ok();
        });
        c.put(1095, r -> ok(guesses.getOrDefault(r.i("tourneyId"), new HashMap<>()).getOrDefault(r.str("userId"),
                obj("tourneyId", r.i("tourneyId"), "userId", r.str("userId"), "betCoins", 0))));
        c.put(1124, r -> {
            Map<Integer, JSONObject> teams = new HashMap<>();
            for (JSONObject row : ranked(r.i("tourneyId"))) {
                int teamId = s.teams.teamOf(row.getString("userId"));
                if (teamId == 0) continue;
                JSONObject team = teams.computeIfAbsent(teamId, k -> s.teams.teamRow(k, obj("tourneyId", r.i("tourneyId"))));
                for (String[] k : new String[][]{{"validNum", "validNum"}, {"validWeight", "validWeight"}, {"fishNum", "num"}, {"fishWeight", "weight"}}) {
                    team.put(k[0], team.getIntValue(k[0]) + row.getIntValue(k[1]));
                }
            }
            List<JSONObject> list = desc(new ArrayList<>(teams.values()), key(tourneys.get(r.i("tourneyId")), "fishWeight", "fishNum", "validNum"));
            for (int i = 0; i < list.size(); i++) list.get(i).put("selfOrder", i + 1);
            return ok(arr(GameServer.page(list, r.i("order"), PAGE)));
        });
        c.put(1125, r -> ok(arr(GameServer.page(select(ranked(r.i("tourneyId")),
                row -> s.teams.teamOf(row.getString("userId")) == r.i("teamId")), r.i("order"), PAGE))));
        c.put(1126, r -> ok(arr(scoreSort())));
        c.put(1127, r -> {
            JSONObject t = tourneys.get(r.i("tourneyId"));
            if (t == null || state(t) > 2) return err(100);
            JSONObject bet = pick(r.data, "coins", "tourneyId", "userId", "betUserId");
            bet.put("updateTime", s.now());
            bets.add(bet);
            return ok(new ArrayList<>());
        });
        c.put(1129, r -> {
            Map<String, JSONObject> by = new LinkedHashMap<>();
            for (JSONObject bet : select(bets, b -> b.getIntValue("tourneyId") == r.i("tourneyId"))) {
                JSONObject row = by.computeIfAbsent(bet.getString("betUserId"), k -> s.accounts.player(k, obj("tourneyId", r.i("tourneyId"), "showColor", -1), "username"));
                row.put("num", row.getIntValue("num") + 1);
                row.put("coins", row.getIntValue("coins") + bet.getIntValue("coins"));
            }
            return ok(arr(desc(new ArrayList<>(by.values()), "coins")));
        });
        c.put(1130, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject bet : select(bets, b -> r.str("userId").equals(b.getString("userId")))) {
                JSONObject row = new JSONObject(new HashMap<>(bet));
                row.put("betResult", betResult(bet));
                row.put("betUsername", s.accounts.name(bet.getString("betUserId")));
                row.put("level", s.accounts.level(bet.getString("betUserId")));
                row.put("loginType", s.accounts.loginType(bet.getString("betUserId")));
                row.put("tourneyName", tourneys.get(bet.getIntValue("tourneyId")).getString("name"));
                // the name in the list's own colour (the app reads 0 as a transparent one of its own)
                row.put("showColor", -1);
                list.add(row);
            }
            return ok(arr(desc(list, "updateTime")));
        });
        c.put(1128, r -> {
            List<JSONObject> mine = select(bets, b -> b.getIntValue("tourneyId") == r.i("tourneyId")
                    && r.str("userId").equals(b.getString("userId")) && r.str("betUserId").equals(b.getString("betUserId")));
            if (mine.isEmpty()) return err(117);
            if (mine.get(0).getLongValue("awardTime") != 0) return err(115);
            if (betResult(mine.get(0)) != 1) return err(116);
            // the pool of the tourney's bets is shared among the winning bets by their coins
            long pool = 0, won = 0, staked = 0;
            for (JSONObject b : select(bets, b -> b.getIntValue("tourneyId") == r.i("tourneyId"))) {
                pool += b.getIntValue("coins");
                if (betResult(b) == 1) won += b.getIntValue("coins");
            }
            for (JSONObject b : mine) {
                staked += b.getIntValue("coins");
                b.put("awardTime", s.now());
            }
            JSONObject p = s.accounts.progress.get(r.str("userId"));
            if (p != null && won > 0) {
                p.put("score", p.getIntValue("score") + (int) (pool * staked / won));
                p.put("updateTime", s.now());
            }
            return ok(new ArrayList<>());
        });
        c.put(1137, r -> ok(arr(select(fights(0, Long.MAX_VALUE), f -> f.getIntValue("tourneyId") == r.i("tourneyId")))));
    }

    /** UserInfo fields: tourneys played, awards taken and the fight score after the last one fought. */
    void fillUserInfo(JSONObject info, String userId) {
        for (JSONObject f : fights(0, Long.MAX_VALUE)) {
            if (userId.equals(f.getString("userId"))) info.put("fightNum", f.getIntValue("fightAfter"));
        }
        int count = 0, awards = 0;
        for (Map<String, JSONObject> rows : players.values()) {
            JSONObject row = rows.get(userId);
            if (row != null && row.containsKey("weight")) count++;
            if (row != null && row.getIntValue("getAward") != 0) awards++;
        }
        info.put("tourneyCount", count);
        info.put("awardCount", awards);
    }

    private List<JSONObject> all() {
        List<JSONObject> list = new ArrayList<>(tourneys.values());
        for (JSONObject t : list) {
            t.put("state", state(t));
            t.put("playerNum", players.get(t.getIntValue("id")).size());
        }
        return list;
    }

    private JSONObject join(int tourneyId, String userId) {
        // TourneyResult carries the player's id as IMEI
        return players.get(tourneyId).computeIfAbsent(userId, k -> s.accounts.player(k, obj("id", tourneyId, "IMEI", k), "username"));
    }

    /** STATE_READY / PLAYING / END from the clock; END while late results may come in, then CLOSE (settled). */
    static int state(JSONObject t) {
        long now = System.currentTimeMillis(), end = t.getLongValue("startTime") + t.getIntValue("duration") * 60000L;
        if (t.getIntValue("state") == 4) return 4;
        return now < t.getLongValue("startTime") ? 1 : now <= end ? 2 : now <= end + SETTLE ? 3 : 4;
    }

    /** The result field the tourney's score type ranks by. */
    private static String key(JSONObject t, String weight, String num, String valid) {
        switch (t == null ? 0 : t.getIntValue("scoreType")) {
            case 1: // SCORE_NUMBER
            case 6: // SCORE_JI_NUMBER
                return num;
            case 3: // SCORE_REDFISH
                return valid;
            default:
                return weight;
        }
    }

    /** Results that were reported, in order, each with its place. */
    List<JSONObject> ranked(int tourneyId) {
        List<JSONObject> rows = select(new ArrayList<>(players.getOrDefault(tourneyId, new HashMap<>()).values()), row -> row.containsKey("weight"));
        List<JSONObject> list = desc(rows, key(tourneys.get(tourneyId), "weight", "num", "validNum"));
        for (int i = 0; i < list.size(); i++) list.get(i).put("place", i + 1);
        return list;
    }

    /**
     * TourneyFightData of the ended tourneys that started in [from, to), in the order they started, each one's players
     * in place order: orderScore from the place, relativeScore the players beaten less those beaten by; a player who
     * joined and sent no result comes last, punished by the players who did. The fight score runs on over the span
     * from the app's own starting score (UserInfo.fightNum).
     */
    List<JSONObject> fights(long from, long to) {
        List<JSONObject> ended = select(all(), t -> t.getIntValue("state") >= 3 && t.getLongValue("startTime") >= from && t.getLongValue("startTime") < to);
        ended.sort(Comparator.comparingLong(t -> t.getLongValue("startTime")));
        Map<String, Integer> score = new HashMap<>();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : ended) {
            int id = t.getIntValue("id");
            List<JSONObject> rows = ranked(id);
            int n = rows.size();
            rows.addAll(select(new ArrayList<>(players.get(id).values()), row -> !row.containsKey("weight")));
            for (JSONObject row : rows) {
                String userId = row.getString("userId");
                int place = row.getIntValue("place"), before = score.getOrDefault(userId, new UserInfo().fightNum);
                JSONObject f = obj("tourneyId", id, "fightBefore", before, "orderScore", place == 0 ? 0 : n - place + 1,
                        "relativeScore", place == 0 ? 0 : n - 2 * place + 1, "punishScore", place == 0 ? n : 0);
                f.put("fightAfter", before + f.getIntValue("relativeScore") - f.getIntValue("punishScore"));
                score.put(userId, f.getIntValue("fightAfter"));
                list.add(s.accounts.player(userId, f, "username"));
            }
        }
        return list;
    }

    /** UserFightData of the players who fought in [from, to), best first: their last fight score and its change. */
    List<JSONObject> fightSort(long from, long to) {
        Map<String, JSONObject> last = new HashMap<>();
        for (JSONObject f : fights(from, to)) {
            last.put(f.getString("userId"), s.accounts.player(f.getString("userId"), obj("fightNum", f.get("fightAfter"),
                    "lastChange", f.getIntValue("fightAfter") - f.getIntValue("fightBefore"), "showColor", -1), "username"));
        }
        return desc(new ArrayList<>(last.values()), "fightNum");
    }

    /** 1 the bet's player won the ended tourney, 2 lost, 0 not decided yet. */
    private int betResult(JSONObject bet) {
        JSONObject t = tourneys.get(bet.getIntValue("tourneyId"));
        if (t == null || state(t) < 3) return 0;
        List<JSONObject> ranked = ranked(t.getIntValue("id"));
        return !ranked.isEmpty() && ranked.get(0).getString("userId").equals(bet.getString("betUserId")) ? 1 : 2;
    }

    /** TourneyScoreSortData per month (GMT+8) of ended tourneys: per score type and in total (100). */
    private List<JSONObject> scoreSort() {
        TreeMap<Long, Map<Integer, Map<String, JSONObject>>> months = new TreeMap<>();
        for (JSONObject t : all()) {
            if (t.getIntValue("state") < 3) continue;
            long month = ZonedDateTime.ofInstant(Instant.ofEpochMilli(t.getLongValue("startTime")), ZoneOffset.ofHours(8))
                    .withDayOfMonth(1).toLocalDate().atStartOfDay(ZoneOffset.ofHours(8)).toInstant().toEpochMilli();
            List<JSONObject> ranked = ranked(t.getIntValue("id"));
            for (JSONObject row : ranked) {
                for (int sortType : new int[]{t.getIntValue("scoreType"), 100}) {
                    JSONObject d = months.computeIfAbsent(month, k -> new HashMap<>()).computeIfAbsent(sortType, k -> new HashMap<>())
                            .computeIfAbsent(row.getString("userId"), k -> s.accounts.player(k, obj("monthStartTime", month, "sortType", sortType), "username"));
                    int place = row.getIntValue("place");
                    d.put("inNum", d.getIntValue("inNum") + 1);
                    d.put("winNum", d.getIntValue("winNum") + (place <= t.getIntValue("awardPlayers") ? 1 : 0));
                    d.put("allScore", d.getIntValue("allScore") + ranked.size() - place + 1);
                }
            }
        }
        List<JSONObject> list = new ArrayList<>();
        months.forEach((month, types) -> {
            JSONObject map = new JSONObject();
            types.forEach((type, rows) -> {
                List<JSONObject> sorted = desc(new ArrayList<>(rows.values()), "allScore");
                for (int i = 0; i < sorted.size(); i++) sorted.get(i).put("sortIndex", i + 1);
                map.put(String.valueOf(type), sorted);
            });
            list.add(obj("monthStartTime", month, "map", map));
        });
        return list;
    }
}
