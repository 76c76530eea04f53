// Stand-in for the game's server: accounts, profiles, the player's progress, line sets, the fish book, server time
// and settings, and the rankings and week data worked out from the catches the players reported.
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.manager.UserManager;

import static standin.server.GameServer.arr;
import static standin.server.GameServer.desc;
import static standin.server.GameServer.err;
import static standin.server.GameServer.obj;
import static standin.server.GameServer.ok;
import static standin.server.GameServer.pick;
import static standin.server.GameServer.str;

class Accounts {
    /** The number of fish reports a player may hold (the app shows the same limit, 1001 fishReportLimit). */
    static final int REPORT_LIMIT = 7;
    static final long WEEK = 7L * 24 * 3600 * 1000;
    static final String[] PROFILE = {"nickname", "selfWords", "email", "qq", "province", "country", "phone"};

    private final GameServer s;
    /** Accounts by userId: passwd, regType, channel, imei, registerTime and the profile fields. */
    final Map<String, JSONObject> users = new HashMap<>();
    /** The last AllData each player uploaded (1007), with the updateTime the server issued. */
    final Map<String, JSONObject> progress = new HashMap<>();
    final Map<String, String> lineSets = new HashMap<>();
    final Map<String, List<JSONObject>> fishBooks = new HashMap<>();
    final List<JSONObject> maxFish = new ArrayList<>();
    /** Per week start (seconds) and per month start (seconds): userId → {num, weight}. */
    final TreeMap<Long, Map<String, JSONObject>> weeks = new TreeMap<>();
    final TreeMap<Long, Map<String, JSONObject>> months = new TreeMap<>();
    /** The prize claims (1028) per week start (seconds): userId, userName, tel, addr, postCode, words and sort. */
    final Map<Long, List<JSONObject>> winnerWords = new HashMap<>();
    /** The owner's sponsor per week start (seconds): SponsorInfo's name, desc, link and prizeLink. */
    final Map<Long, JSONObject> sponsors = new HashMap<>();
    final Map<String, String> vcodes = new HashMap<>();
    final List<JSONObject> coinSales = new ArrayList<>();
    final Map<String, JSONObject> realInfo = new HashMap<>();
    private final Random random = new Random();

    Accounts(GameServer s) {
        this.s = s;
    }

    void register() {
        Map<Integer, GameServer.Handler> c = s.cmds;
        c.put(1038, this::registerUser);
        c.put(1037, r -> {
            vcodes.put(r.arg(), String.format("%06d", random.nextInt(1000000)));
            System.out.println("standin server: verification code for " + r.arg() + " is " + vcodes.get(r.arg()));
            return ok();
        });
        c.put(1042, r -> {
            JSONObject u = users.get(r.str("userId"));
            if (u == null) return err(303);
            String code = vcodes.get(r.str("userId"));
            if (code == null) return err(301);
            if (!code.equals(r.str("vcode"))) return err(202);
            vcodes.remove(r.str("userId"));
            u.put("passwd", r.str("newPass"));
            return ok();
        });
        c.put(1040, r -> {
            JSONObject u = users.get(r.str("userId"));
            if (u == null) return err(303);
            if (!String.valueOf(u.getString("passwd")).equals(String.valueOf(r.str("oldPass")))) return err(302);
            u.put("passwd", r.str("newPass"));
            return ok();
        });
        c.put(1039, r -> {
            JSONObject u = users.get(r.str("userId"));
            if (u == null) return err(303);
            for (String k : PROFILE) {
                if (r.data.get(k) != null) u.put(k, r.data.get(k));
            }
            if (r.str("picUrl") != null && !r.str("picUrl").isEmpty()) u.put("picUrl", r.str("picUrl"));
            return ok();
        });
        c.put(1023, r -> userInfo(r.arg(), r.arg()));
        c.put(1097, r -> userInfo(r.str("selfId"), r.str("friendId")));
        c.put(1001, r -> {
            JSONObject p = progress.get(r.str("userId"));
            JSONObject t = obj("gameDataTimestamp", p == null ? 0L : p.getLongValue("updateTime"),
                    "sysMsgTimestamp", s.social.lastMessage(null), "userMsgTimestamp", s.social.lastMessage(r.str("userId")),
                    "avatarUpload", 1, "fishReportLimit", REPORT_LIMIT, "splashAdview", s.splashAdview, "feedbackEnable", s.feedbackEnable, "newUserPrize", s.shop.newUserPrize(r.str("userId")), "maintStartTime", s.shop.maintStartTime, "maintEndTime", s.shop.maintEndTime,
                    "redFishRate", s.redFishRate);
            long money = 0, last = 0;
            for (JSONObject sale : paid(r.str("userId"))) {
                money += sale.getIntValue("payment");
                last = Math.max(last, sale.getLongValue("updateTime"));
            }
            t.put("allMoney", money);
            t.put("lastPayTime", last);
            return ok(t);
        });
        c.put(1034, r -> ok(str(s.now())));
        c.put(1007, this::reportFishGain);
        c.put(1008, r -> progress.containsKey(r.str("userId")) ? ok(progress.get(r.str("userId"))) : err(303));
        c.put(1049, r -> {
            lineSets.put(r.str("userId"), r.str("lineSet"));
            return ok();
        });
        c.put(1050, r -> ok(obj("userId", r.str("userId"), "lineSet", lineSets.getOrDefault(r.str("userId"), "[]"))));
        c.put(1052, r -> {
            fishBooks.put(r.str("userId"), r.data.getJSONArray("fishlist") == null ? new ArrayList<>()
                    : r.data.getJSONArray("fishlist").toJavaList(JSONObject.class));
            return ok();
        });
        c.put(1053, r -> ok(obj("userId", r.str("userId"), "fishlist", arr(fishBooks.getOrDefault(r.str("userId"), new ArrayList<>())))));
        c.put(1036, r -> {
            maxFish.add(r.data);
            return ok();
        });
        c.put(1054, r -> {
            List<JSONObject> list = new ArrayList<>();
            fishBooks.forEach((userId, book) -> {
                for (JSONObject f : book) {
                    if (f.getString("fishType").equals(r.arg()) && f.getIntValue("fishNum") > 0) {
                        list.add(player(userId, pick(f, "pondId", "fishType", "createTime", "maxWeight"), "username"));
                    }
                }
            });
            return ok(arr(desc(list, "maxWeight")));
        });
        c.put(1025, r -> ok(sort(rows(progress, "fishNum", "weightNum"), 0, Long.MAX_VALUE)));
        c.put(1051, r -> {
            long start = Long.parseLong(r.arg());
            Map.Entry<Long, Map<String, JSONObject>> next = months.higherEntry(start);
            return ok(sort(rows(months.getOrDefault(start, new HashMap<>()), "num", "weight"), start * 1000,
                    next == null ? Long.MAX_VALUE : next.getKey() * 1000));
        });
        c.put(1030, r -> {
            List<JSONObject> all = rows(progress, "fishNum", "weightNum");
            return ok(obj("sortByWeight", place(desc(all, "fishWeight"), r.str("userId")),
                    "sortByNum", place(desc(all, "fishNum"), r.str("userId")),
                    "sortByMax", place(bestFish(0, Long.MAX_VALUE), r.str("userId"))));
        });
        // The week screens show the week that ended last (the app shows its own figures and range of that week);
        // its sponsor is whichWeek 1, this week's is whichWeek 0.
        c.put(1026, r -> {
            List<JSONObject> week = rows(weeks.getOrDefault(lastWeek(), new HashMap<>()), "num", "weight");
            int count = Integer.parseInt(r.arg());
            List<JSONObject> byWeight = GameServer.page(ranked(week, "fishWeight"), 0, count);
            // the podium (3) answers its three places, null where nobody is; the full list (100) only the players
            while (count == 3 && byWeight.size() < 3) byWeight.add(null);
            JSONObject d = obj("winnerByWeight", arr(byWeight),
                    "winnerByNum", arr(GameServer.page(ranked(week, "fishNum"), 0, count)), "playerNum", week.size());
            List<JSONObject> words = new ArrayList<>();
            // the claims' words and places: their delivery details stay with the owner
            for (JSONObject w : winnerWords.getOrDefault(lastWeek(), new ArrayList<>())) words.add(pick(w, "sort", "words"));
            d.put("winnerWords", arr(words));
            List<JSONObject> info = new ArrayList<>();
            for (int which = 0; which < 2; which++) {
                JSONObject sponsor = sponsors.get(lastWeek() + (1 - which) * WEEK / 1000);
                if (sponsor != null) info.add(obj("name", sponsor.get("name"), "desc", sponsor.get("desc"), "link", sponsor.get("link"),
                        "prizeLink", sponsor.get("prizeLink"), "whichWeek", which, "valid", true));
            }
            d.put("sponsorInfo", arr(info));
            return ok(d);
        });
        c.put(1027, r -> ok(str(place(desc(rows(weeks.getOrDefault(lastWeek(), new HashMap<>()), "num", "weight"), "fishWeight"), r.str("userId")))));
        // weekStartTime 0 (as the app sends it): the week that ended last
        c.put(1028, r -> {
            long start = r.l("weekStartTime") == 0 ? lastWeek() : r.l("weekStartTime");
            List<JSONObject> words = winnerWords.computeIfAbsent(start, k -> new ArrayList<>());
            words.removeIf(w -> r.str("userId").equals(w.getString("userId")));
            words.add(obj("userId", r.str("userId"), "userName", r.str("userName"), "tel", r.str("tel"), "addr", r.str("addr"),
                    "postCode", r.str("postCode"), "words", r.str("winnerWords"), "sort", place(
                    desc(rows(weeks.getOrDefault(start, new HashMap<>()), "num", "weight"), "fishWeight"), r.str("userId"))));
            return ok();
        });
        c.put(1043, r -> {
            List<JSONObject> list = new ArrayList<>();
            weeks.headMap(lastWeek() + WEEK / 1000).forEach((start, players) -> {
                JSONObject sponsor = sponsors.getOrDefault(start, new JSONObject());
                list.add(obj("weekStarttime", start, "num", players.size(), "sponsorName", sponsor.get("name"), "prizeName", sponsor.get("desc")));
            });
            return ok(arr(desc(list, "weekStarttime")));
        });
        c.put(1044, r -> ok(arr(ranked(rows(weeks.getOrDefault(Long.parseLong(r.arg()), new HashMap<>()), "num", "weight"), "fishWeight"))));
        c.put(1003, r -> {
            JSONObject sale = pick(r.data, "userId", "productId", "payment", "coins", "state", "tradeNo");
            sale.put("updateTime", s.now());
            coinSales.add(sale);
            s.teams.renew(sale);
            s.shop.sold(sale);
            return ok();
        });
        c.put(1071, r -> ok(arr(paid(r.str("userId")))));
        c.put(1070, r -> {
            realInfo.put(r.str("userId"), r.data);
            return ok();
        });
        c.put(1098, r -> realInfo.containsKey(r.str("userId")) ? ok() : err(602));
        // Reports whose content the app keeps itself.
        for (int code : new int[]{1002, 1004, 1005, 1006, 1047}) c.put(code, r -> ok());
        // a user id the server does not know is logged out (15)
        c.put(1123, r -> users.containsKey(r.str("userId")) ? ok() : err(15));
        c.put(1011, r -> s.dirtyWords.stream().anyMatch(r.arg()::contains) ? err(11) : ok());
        c.put(1092, r -> ok(paid(r.str("userId")).isEmpty() ? null : s.payEffect));
        c.put(1015, r -> {
            s.adClicks.add(r.data);
            return ok();
        });
        c.put(1055, r -> ok(s.updateInfo));
        // Purchases and sign-in sessions are not verified by the stand-in: they answer as failed.
        for (int code : new int[]{1010, 1012, 1067, 1087}) c.put(code, r -> err(8));
    }

    private JSONObject registerUser(GameServer.Req r) {
        JSONObject u = user(r.str("userId"), r.i("regType"));
        u.put("imei", r.str("imei"));
        u.put("channel", r.str("channel"));
        if (!u.containsKey("passwd")) u.put("passwd", r.str("passwd"));
        return ok();
    }

    /** The account of userId, made on first sight (registering a known user again keeps it). */
    private JSONObject user(String userId, int regType) {
        return users.computeIfAbsent(userId, k -> obj("userId", k, "regType", regType, "registerTime", s.now()));
    }

    private JSONObject reportFishGain(GameServer.Req r) {
        String userId = r.str("userId");
        if (userId == null || !users.containsKey(userId)) return err(303);
        JSONObject last = progress.get(userId);
        if (last != null && r.l("updateTime") < last.getLongValue("updateTime")) return err(9);
        JSONObject all = new JSONObject(new HashMap<>(r.data));
        all.put("updateTime", s.now());
        progress.put(userId, all);
        if (all.getLongValue("weekStartTime") > 0) {
            weeks.computeIfAbsent(all.getLongValue("weekStartTime"), k -> new HashMap<>())
                    .put(userId, obj("num", all.getIntValue("weekFishNum"), "weight", all.getIntValue("weekFishWeight")));
        }
        if (all.getLongValue("monthStartTime") > 0) {
            months.computeIfAbsent(all.getLongValue("monthStartTime"), k -> new HashMap<>())
                    .put(userId, obj("num", all.getIntValue("monthFishNum"), "weight", all.getIntValue("monthFishWeight")));
        }
        return ok(obj("updateTime", all.getLongValue("updateTime")));
    }

    /** UserInfo of friendId as selfId sees it. */
    private JSONObject userInfo(String selfId, String friendId) {
        JSONObject u = users.get(friendId);
        if (u == null) return err(303);
        JSONObject info = pick(u, "userId", "nickname", "country", "province", "selfWords", "qq", "email", "picUrl", "regType", "registerTime");
        JSONObject p = progress.getOrDefault(friendId, new JSONObject());
        info.put("score", p.getIntValue("score"));
        info.put("fishNum", p.getIntValue("fishNum"));
        info.put("fishWeight", p.getLongValue("weightNum"));
        info.put("level", level(friendId));
        List<JSONObject> best = bestFish(0, Long.MAX_VALUE);
        int at = place(best, friendId);
        if (at > 0) {
            info.put("maxfishWeight", best.get(at - 1).getIntValue("fishWeight"));
            info.put("maxFishType", best.get(at - 1).getIntValue("fishType"));
            info.put("maxFishTime", best.get(at - 1).getLongValue("createTime"));
        }
        info.put("pubSort", place(desc(rows(progress, "fishNum", "weightNum"), "fishWeight"), friendId));
        info.put("weekSort", weeks.isEmpty() ? 0 : place(desc(rows(weeks.lastEntry().getValue(), "num", "weight"), "fishWeight"), friendId));
        s.tourneys.fillUserInfo(info, friendId);
        s.teams.fillUserInfo(info, friendId);
        s.social.fillUserInfo(info, selfId, friendId);
        return ok(info);
    }

    // ---- players and rankings ----

    /** Start (seconds) of the week before the current one. */
    static long lastWeek() {
        return PubUnit.getWeekStart(System.currentTimeMillis()) - WEEK / 1000;
    }

    String name(String userId) {
        JSONObject u = users.get(userId);
        if (u != null && u.getString("nickname") != null && !u.getString("nickname").isEmpty()) return u.getString("nickname");
        JSONObject p = progress.get(userId);
        return p != null && p.getString("userName") != null ? p.getString("userName") : userId;
    }

    int level(String userId) {
        JSONObject p = progress.get(userId);
        return UserManager.getUserLevel(p == null ? 0 : p.getIntValue("fishNum"));
    }

    int loginType(String userId) {
        JSONObject u = users.get(userId);
        return u == null ? -1 : u.getIntValue("regType");
    }

    /** Adds userId, its name under nameKey, level and loginType to row. */
    JSONObject player(String userId, JSONObject row, String nameKey) {
        row.put("userId", userId);
        row.put(nameKey, name(userId));
        row.put("level", level(userId));
        row.put("loginType", loginType(userId));
        return row;
    }

    /** SortItemBO/PlayerInfo rows {userId, name, fishNum, fishWeight, level, loginType} from per-user counts. */
    private List<JSONObject> rows(Map<String, JSONObject> counts, String numKey, String weightKey) {
        List<JSONObject> list = new ArrayList<>();
        counts.forEach((userId, c) -> list.add(player(userId,
                obj("fishNum", c.getIntValue(numKey), "fishWeight", c.getLongValue(weightKey)), "name")));
        return list;
    }

    /** PlayerInfo rows ordered by key, with both places filled in. */
    private List<JSONObject> ranked(List<JSONObject> rows, String key) {
        List<JSONObject> byWeight = desc(rows, "fishWeight"), byNum = desc(rows, "fishNum");
        for (JSONObject row : rows) {
            row.put("sortByWeight", byWeight.indexOf(row) + 1);
            row.put("sortByNum", byNum.indexOf(row) + 1);
        }
        return desc(rows, key);
    }

    /** Each player's biggest reported fish caught in [from, to), biggest first. */
    List<JSONObject> bestFish(long from, long to) {
        Map<String, JSONObject> best = new HashMap<>();
        for (JSONObject f : maxFish) {
            long t = f.getLongValue("createTime");
            JSONObject b = best.get(f.getString("userId"));
            if (t >= from && t < to && (b == null || b.getIntValue("fishWeight") < f.getIntValue("fishWeight"))) {
                best.put(f.getString("userId"), f);
            }
        }
        List<JSONObject> list = new ArrayList<>();
        best.forEach((userId, f) -> list.add(player(userId, new JSONObject(new HashMap<>(f)), "name")));
        return desc(list, "fishWeight");
    }

    private JSONObject sort(List<JSONObject> rows, long from, long to) {
        long now = System.currentTimeMillis();
        return obj("sortByWeight", arr(desc(rows, "fishWeight")), "sortByNum", arr(desc(rows, "fishNum")),
                "sortByMaxFish", arr(bestFish(from, to)), "sortByRecentMaxFish", arr(bestFish(Math.max(from, now - WEEK), to)),
                "sortByFight", arr(s.tourneys.fightSort(from, to)));
    }

    /** 1-based place of userId in a ranked list, 0 when absent. */
    static int place(List<JSONObject> ranked, String userId) {
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).getString("userId").equals(userId)) return i + 1;
        }
        return 0;
    }

    private List<JSONObject> paid(String userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject sale : coinSales) {
            // CoinSaleData.STATE_OK
            if (sale.getString("userId").equals(userId) && sale.getIntValue("state") == 1) list.add(sale);
        }
        return list;
    }
}
