// Stand-in for the game's server: the market and the shop. The fish price (1029), the coin and wish products (1031,
// 1122) and the newbie gift bag (1048) are the owner's settings; the bag's first paid sale grants its prizes to the
// player's kept data, and a wish product's paid sale adds to the player's wish stock (1119). A WeChat app payment
// (1009) counts only when the server holds its confirmation, and the stand-in reaches no WeChat, so it holds none.
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import static standin.server.GameServer.arr;
import static standin.server.GameServer.err;
import static standin.server.GameServer.ok;

class Shop {
    private final GameServer s;
    /** The owner's settings (GameServer.setFishPrice, setPayments, setWishPayments, setNewUserPrize). */
    JSONObject fishPrice, newUserPrize;
    List<JSONObject> payments = new ArrayList<>(), wishPayments = new ArrayList<>();
    /** 1001's daily maintenance window ("HH:mm:ss" each, "" for none), when no payment is taken. */
    String maintStartTime = "", maintEndTime = "";
    /** Confirmed WeChat app payments, "userId,productId"; each is credited once. */
    final Set<String> wxPaid = new HashSet<>();

    Shop(GameServer s) {
        this.s = s;
    }

    void register() {
        Map<Integer, GameServer.Handler> c = s.cmds;
        c.put(1029, r -> ok(fishPrice));
        c.put(1031, r -> ok(arr(payments)));
        c.put(1122, r -> ok(arr(wishPayments)));
        c.put(1048, r -> ok(newUserPrize));
        c.put(1009, r -> wxPaid.remove(r.str("userId") + "," + r.i("productId")) ? ok() : err(8));
    }

    /** 1001's newUserPrize: 1 while the owner offers a gift bag that the player has not bought. */
    int newUserPrize(String userId) {
        return newUserPrize != null && bought(userId, newUserPrize.getIntValue("productId")) == 0 ? 1 : 0;
    }

    /**
     * A paid sale (1003) takes its product's name; a wish product's adds its wishNum of wishId to the player's wish stock,
     * and the gift bag's first one adds its gear and coins to the player's data.
     */
    void sold(JSONObject sale) {
        int productId = sale.getIntValue("productId");
        List<JSONObject> all = new ArrayList<>(payments);
        all.addAll(wishPayments);
        if (newUserPrize != null) all.add(newUserPrize);
        for (JSONObject p : all) {
            if (p.getIntValue("productId") == productId) sale.put("productName", p.getString("productName"));
        }
        String userId = sale.getString("userId");
        for (JSONObject p : wishPayments) {
            if (p.getIntValue("productId") == productId && sale.getIntValue("state") == 1) {
                s.social.stock.computeIfAbsent(userId, k -> new HashMap<>()).merge(p.getIntValue("wishId"), p.getIntValue("wishNum"), Integer::sum);
            }
        }
        JSONObject data = s.accounts.progress.get(userId);
        if (newUserPrize == null || productId != newUserPrize.getIntValue("productId") || sale.getIntValue("state") != 1
                || bought(userId, productId) != 1 || data == null) return;
        String goods = data.getString("goodsStr") == null ? "" : data.getString("goodsStr");
        for (JSONObject item : newUserPrize.getJSONArray("prizeList").toJavaList(JSONObject.class)) {
            data.put("score", data.getIntValue("score") + item.getIntValue("coins"));
            if (item.getIntValue("gearNum") > 0) goods = addGear(goods, item.getIntValue("gearId"), item.getIntValue("gearNum"));
        }
        data.put("goodsStr", goods);
        data.put("updateTime", s.now());
    }

    /** goodsStr ("id,count,equipped;...") with num more of gear id. */
    private static String addGear(String goods, int id, int num) {
        StringBuilder out = new StringBuilder();
        boolean found = false;
        for (String item : goods.split(";")) {
            if (item.isEmpty()) continue;
            String[] a = item.split(",");
            if (Integer.parseInt(a[0]) == id) {
                a[1] = Integer.toString(Integer.parseInt(a[1]) + num);
                found = true;
            }
            out.append(String.join(",", a)).append(';');
        }
        if (!found) out.append(id).append(',').append(num).append(",0;");
        return out.toString();
    }

    private int bought(String userId, int productId) {
        int n = 0;
        for (JSONObject sale : s.accounts.coinSales) {
            if (Objects.equals(userId, sale.getString("userId")) && sale.getIntValue("productId") == productId && sale.getIntValue("state") == 1) n++;
        }
        return n;
    }
}
