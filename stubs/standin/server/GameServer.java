// Stand-in for the game's server, which can't be had: a small in-memory HTTP server on 127.0.0.1 that speaks the
// app's wire protocol (POST Seebobbserver/servlet/doCmd, DES payloads with the app's own key) and answers from
// what the app sent. Runs and tests point NetworkManager.nameSpace at nameSpace().
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import velnelia.fishgame.utils.DES;

/**
 * Usage: {@code GameServer server = GameServer.start(); NetworkManager.nameSpace = server.nameSpace(); ... server.stop();}
 */
public class GameServer {
    static final String KEY = "CHANGEME";
    static final String ROOT = "/Seebobbserver/";
    static final int PAGE = 20;

    /** One command: the decrypted request in, the {code, message, data} envelope out. */
    interface Handler extends Function<Req, JSONObject> {
    }

    /** A decrypted request: its code and its JSON payload (empty when the app sent none). */
    static class Req {
        final int code;
        final JSONObject data;

        Req(int code, JSONObject data) {
            this.code = code;
            this.data = data;
        }

        String str(String key) {
            return data.getString(key);
        }

        int i(String key) {
            return data.getIntValue(key);
        }

        long l(String key) {
            return data.getLongValue(key);
        }

        /** The string a StringJsonData payload carries. */
        String arg() {
            return data.getString("data");
        }
    }

    final Map<Integer, Handler> cmds = new HashMap<>();
    final Accounts accounts = new Accounts(this);
    final Social social = new Social(this);
    final Tourneys tourneys = new Tourneys(this);
    final Teams teams = new Teams(this);
    final Ponds ponds = new Ponds(this);
    final Shop shop = new Shop(this);
    /** Uploaded images by the file part of their uploadicons path ("/userId.jpg"). */
    final Map<String, byte[]> icons = new HashMap<>();
    /** Files the owner put on the web server, by their path under Seebobbserver/ (e.g. gamedata/adview/splashadview.jpg). */
    final Map<String, byte[]> files = new HashMap<>();
    /**
     * The owner's settings: 1001's splashAdview (the splash ad's link, or "OFF") and feedbackEnable, the version 1055
     * offers, the pay effect 1092 answers a paying player and the words 1011 refuses.
     */
    String splashAdview = "OFF";
    int feedbackEnable = 1;
    Integer redFishRate;
    JSONObject updateInfo, payEffect;
    List<String> dirtyWords = new ArrayList<>();
    /** Ad clicks reported (1015): {userId, type, info}. */
    final List<JSONObject> adClicks = new ArrayList<>();
    private final File assets;
    private HttpServer http;
    private ExecutorService executor;
    private long lastNow, clockOffset;

    private GameServer(File assets) {
        this.assets = assets;
        accounts.register();
        social.register();
        tourneys.register();
        teams.register();
        ponds.register();
        shop.register();
    }

    /** Starts on any free port, serving gear images from the app's assets in src/main/assets. */
    public static GameServer start() {
        return start(0, new File("src/main/assets"));
    }

    /** Starts on the given port (0 = any free port); gear images come from assetsDir/gear. */
    public static GameServer start(int port, File assetsDir) {
        GameServer server = new GameServer(assetsDir);
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.http.createContext("/", server::serve);
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for NetworkManager.nameSpace; it ends in "/" as the URL builders expect. */
    public String nameSpace() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The team renewal products 1083 offers (PaymentBO fields; productId 5000 + team type), as the owner sets them. */
    public synchronized void setTeamPayments(List<JSONObject> products) {
        teams.payments = products;
    }

    /** The market's fish price 1029 answers (FishPriceBO's fields), as the owner sets it; null for none. */
    public synchronized void setFishPrice(JSONObject price) {
        shop.fishPrice = price;
    }

    /**
     * The coin products 1031 and the wish products 1122 offer (PaymentBO's fields), as the owner sets them. A wish
     * product also names the wish that a paid one adds to the buyer's stock, and how many: wishId and wishNum.
     */
    public synchronized void setPayments(List<JSONObject> coins, List<JSONObject> wishes) {
        shop.payments = coins;
        shop.wishPayments = wishes;
    }

    /** The newbie gift bag 1048 offers (NewUserPrizeData's fields), as the owner sets it; null for none. */
    public synchronized void setNewUserPrize(JSONObject bag) {
        shop.newUserPrize = bag;
    }

    /** The daily maintenance window 1001 names ("HH:mm:ss" each; "" for none), when the shop takes no payment. */
    public synchronized void setMaintenance(String start, String end) {
        shop.maintStartTime = start;
        shop.maintEndTime = end;
    }

    /** Posts a server message (1045 when userId is null, else 1046 for that user). */
    public synchronized void postMessage(String userId, String title, String content, String url) {
        social.postMessage(userId, title, content, url);
    }

    /** Puts a file on the web server at Seebobbserver/path. */
    public synchronized void putFile(String path, byte[] data) {
        files.put(ROOT + path, data);
    }

    /** The splash ad 1001 names: its link, or "OFF"; its image is the file gamedata/adview/splashadview.jpg. */
    public synchronized void setSplashAdview(String value) {
        splashAdview = value;
    }

    /**
     * 1001's redFishRate: a lucky fish (the roulette) comes one catch in rate + 1 in the ponds of type 1, 3 and 19999
     * (unset: the app's own rate). A bet pond's red fish come from the pond's own rate.
     */
    public synchronized void setRedFishRate(int rate) {
        redFishRate = rate;
    }

    /** Whether 1001 lets the app open the feedback page (0: closed). */
    public synchronized void setFeedbackEnable(int value) {
        feedbackEnable = value;
    }

    /** The weather 1069 answers for the pond (WeatherData's fields), or null for none. */
    public synchronized void setWeather(int pondId, JSONObject weather) {
        ponds.weathers.put(pondId, weather);
    }

    /** The pay effect 1092 answers a player with a paid sale (PayEffectData's fields), or null for none. */
    public synchronized void setPayEffect(JSONObject effect) {
        payEffect = effect;
    }

    /** The words 1011 refuses (11) in a text that holds one. */
    public synchronized void setDirtyWords(List<String> words) {
        dirtyWords = words;
    }

    /** The prize claim (1028) of userId for the week starting at weekStart (seconds): userName, tel, addr, postCode, words and sort. */
    public synchronized JSONObject prizeClaim(long weekStart, String userId) {
        return accounts.winnerWords.getOrDefault(weekStart, new ArrayList<>()).stream()
                .filter(w -> userId.equals(w.getString("userId"))).findFirst().orElse(null);
    }

    /** The new version 1055 offers (UpdateInfo's fields), or null for none. */
    public synchronized void setUpdateInfo(JSONObject info) {
        updateInfo = info;
    }

    /** The owner's sponsor of the week starting at weekStart (seconds): SponsorInfo's name, desc, link and prizeLink. */
    public synchronized void setWeekSponsor(long weekStart, JSONObject sponsor) {
        accounts.sponsors.put(weekStart, sponsor);
    }

    /** The wishes on offer (1118), as the owner sets them: WishInfo {wishId, wishName, wishType} and WishContent {wishContentId, wishContent, wishType}. */
    public synchronized void setWishDesc(List<JSONObject> infos, List<JSONObject> contents) {
        social.wishInfos = infos;
        social.wishContents = contents;
    }

    /** How far the server's clock (the time it tells, 1034, and stamps records with) runs from this machine's, in ms. */
    public synchronized void setClockOffset(long millis) {
        clockOffset = millis;
    }

    /** The number of ad clicks of the type reported (1015). */
    public synchronized int adClicks(int type) {
        return (int) adClicks.stream().filter(c -> c.getIntValue("type") == type).count();
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals(ROOT + "servlet/doCmd")) {
                Map<String, String> form = form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
                send(ex, 200, DES.encryptDES(JSON.toJSONString(dispatch(form), SerializerFeature.DisableCircularReferenceDetect), KEY).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(ROOT + "servlet/UploadIcon")) {
                send(ex, 200, upload(ex.getRequestHeaders().getFirst("Content-Type"), read(ex.getRequestBody()))
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(ROOT + "uploadicons/")) {
                byte[] icon;
                synchronized (this) {
                    icon = icons.get(path.substring((ROOT + "uploadicons").length()));
                }
                send(ex, icon == null ? 404 : 200, icon);
            } else if (file(path) != null) {
                send(ex, 200, file(path));
            } else if (path.startsWith(ROOT + "gamedata/gears/")) {
                File f = new File(new File(assets, "gear"), new File(path).getName());
                send(ex, f.isFile() ? 200 : 404, f.isFile() ? Files.readAllBytes(f.toPath()) : null);
            } else {
                send(ex, 404, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, null);
        }
    }

    private synchronized byte[] file(String path) {
        return files.get(path);
    }

    synchronized JSONObject dispatch(Map<String, String> form) throws Exception {
        int code = Integer.parseInt(form.get("code"));
        String data = form.get("data");
        JSONObject payload = data == null || data.isEmpty() ? new JSONObject() : JSON.parseObject(DES.decryptDES(data, KEY));
        Handler h = cmds.get(code);
        try {
            return h == null ? err(7) : h.apply(new Req(code, payload == null ? new JSONObject() : payload));
        } catch (RuntimeException e) {
            // a payload without the fields the command needs
            return err(10);
        }
    }

    /** UploadIcon: multipart userId, password, file (and teamId for a captain's team logo); the reply is the plain text "OK". */
    private synchronized String upload(String contentType, byte[] body) {
        Map<String, byte[]> parts = multipart(contentType, body);
        String userId = parts.containsKey("userId") ? new String(parts.get("userId"), StandardCharsets.UTF_8) : null;
        if (userId == null || parts.get("file") == null || accounts.users.get(userId) == null) {
            return "FAILED";
        }
        if (parts.containsKey("teamId")) {
            return teams.logo(Integer.parseInt(new String(parts.get("teamId"), StandardCharsets.UTF_8)), userId, parts.get("file"));
        }
        String name = "/" + userId + ".jpg";
        icons.put(name, parts.get("file"));
        accounts.users.get(userId).put("picUrl", name);
        return "OK";
    }

    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return parts;
        byte[] delim = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                byte[] value = new byte[Math.max(0, next - 2 - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    // ---- replies and store helpers shared by the areas ----

    static JSONObject ok(Object data) {
        JSONObject r = new JSONObject();
        r.put("code", 0);
        r.put("message", "");
        r.put("data", data);
        return r;
    }

    static JSONObject ok() {
        return ok(null);
    }

    static JSONObject err(int code) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("message", "");
        return r;
    }

    /** A StringJsonData reply: {"data":"<value>"}. */
    static JSONObject str(Object value) {
        JSONObject r = new JSONObject();
        r.put("data", String.valueOf(value));
        return r;
    }

    /** Server time in ms, strictly increasing so that every record gets its own stamp. */
    long now() {
        lastNow = Math.max(System.currentTimeMillis() + clockOffset, lastNow + 1);
        return lastNow;
    }

    /** A new object holding the given keys of src (keys absent in src stay absent). */
    static JSONObject pick(JSONObject src, String... keys) {
        JSONObject r = new JSONObject();
        for (String k : keys) {
            if (src != null && src.get(k) != null) r.put(k, src.get(k));
        }
        return r;
    }

    static JSONObject obj(Object... kv) {
        JSONObject r = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    /** Sorted copy, largest value of key first. */
    static List<JSONObject> desc(List<JSONObject> list, String key) {
        List<JSONObject> r = new ArrayList<>(list);
        r.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue(key)).reversed());
        return r;
    }

    static List<JSONObject> page(List<JSONObject> list, int from, int count) {
        from = Math.max(0, Math.min(from, list.size()));
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + count)));
    }

    static JSONArray arr(List<JSONObject> list) {
        return new JSONArray(new ArrayList<>(list));
    }
}
