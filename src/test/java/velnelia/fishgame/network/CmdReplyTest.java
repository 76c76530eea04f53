/*
 * Runs the fish type detail and order query commands against a local JDK HttpServer that plays the
 * doCmd endpoint, so each test checks both what a command sends and how it reads the reply.
 * startServer binds a free loopback port and points NetworkManager.nameSpace at it, and stopServer
 * puts the saved value back so later tests see the field unchanged. For each form post the handler
 * decrypts the data field, records it in requests, and answers with the current reply encrypted
 * the same way, so a test must set reply before it issues a command.
 */
package velnelia.fishgame.network;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import velnelia.fishgame.game.data.FishTypeDetailData;
import velnelia.fishgame.game.data.FishTypeOrderData;
import velnelia.fishgame.network.command.CmdQueryFishTypeDetail;
import velnelia.fishgame.network.command.CmdQueryFishTypeOrder;

/** Commands against a local doCmd endpoint that speaks the wire format with the JDK's own DES and Base64. */
@RunWith(RobolectricTestRunner.class)
public class CmdReplyTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled on the server's handler thread; each entry is the form's code, a space, then the
     * decrypted data text.
     */
    private final List<String> requests = new ArrayList<>();
    private String reply;
    private HttpServer server;
    private String savedNameSpace;

    /**
     * The mode picks the direction: encrypt gives Base64 text, decrypt takes Base64 text. Key, IV
     * and padding must match the command's own cipher, or the request checks and the reply parsing
     * both fail.
     */
    private static String des(int mode, String text) throws Exception {
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec("CHANGEME".getBytes(UTF_8), "DES"), new IvParameterSpec(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}));
        return mode == Cipher.ENCRYPT_MODE ? Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(UTF_8)))
                : new String(c.doFinal(Base64.getDecoder().decode(text)), UTF_8);
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, read back below through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Seebobbserver/servlet/doCmd", ex -> {
            try {
                Map<String, String> form = new HashMap<>();
                // Each pair is split at its first '=' only, so Base64 padding inside a value stays
                // whole before URL decoding.
                for (String kv : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                    String[] p = kv.split("=", 2);
                    form.put(p[0], URLDecoder.decode(p[1], "UTF-8"));
                }
                requests.add(form.get("code") + " " + des(Cipher.DECRYPT_MODE, form.get("data")));
                byte[] body = des(Cipher.ENCRYPT_MODE, reply).getBytes(UTF_8);
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            } catch (Exception e) {
                ex.sendResponseHeaders(500, -1);
            }
            ex.close();
        });
        server.start();
        // Saved so stopServer can restore it after the commands have used the local address.
        savedNameSpace = NetworkManager.nameSpace;
        NetworkManager.nameSpace = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        NetworkManager.nameSpace = savedNameSpace;
        server.stop(0);
    }

    /**
     * Returns {code, data} as handed to the callback; reading result straight after postSync needs
     * the callback to have run before postSync returns, else the array is null.
     */
    private Object[] queryDetail() {
        AtomicReference<Object[]> result = new AtomicReference<>();
        CmdQueryFishTypeDetail.postSync(context, "u1", (code, data) -> result.set(new Object[]{code, data}));
        return result.get();
    }

    @Test
    public void replyDataIsParsedIntoTheCommandsType() {
        // One fish entry with fishNum 7 and maxWeight 1200, and a request expected as code 1053
        // carrying only the user id.
        reply = "{\"code\":0,\"message\":\"\",\"data\":{\"userId\":\"u1\",\"fishlist\":[{\"fishType\":3,\"fishNum\":7,\"maxWeight\":1200}]}}";
        Object[] result = queryDetail();
        assertEquals("1053 {\"userId\":\"u1\"}", requests.get(0));
        assertEquals(0, result[0]);
        FishTypeDetailData data = (FishTypeDetailData) result[1];
        assertEquals(7, data.fishlist.get(0).fishNum);
        assertEquals(1200, data.fishlist.get(0).maxWeight);
    }

    @Test
    public void serverCodeNeedsDataAndUnreadableRepliesGiveMinusOne() {
        // Code 5 comes through while data is present; the same code with no data, and text that is
        // not JSON, both come back as -1, the last with null data.
        reply = "{\"code\":5,\"message\":\"masked\",\"data\":{\"fishlist\":[]}}";
        assertEquals(5, queryDetail()[0]);
        reply = "{\"code\":5,\"message\":\"masked\"}";
        assertEquals(-1, queryDetail()[0]);
        reply = "not json";
        Object[] result = queryDetail();
        assertEquals(-1, result[0]);
        assertNull(result[1]);
    }

    @Test
    public void replyListArrivesOnTheCallersLooper() throws Exception {
        // Two entries of type 12; the second has no username, and its maxWeight 800 must still be
        // read.
        reply = "{\"code\":0,\"data\":[{\"fishType\":12,\"maxWeight\":900,\"username\":\"a\"},{\"fishType\":12,\"maxWeight\":800}]}";
        AtomicReference<List<FishTypeOrderData>> list = new AtomicReference<>();
        CmdQueryFishTypeOrder.post(context, 12, (code, data) -> list.set(code == 0 ? data : null));
        // post delivers its callback through the main looper, so the looper is idled every 10 ms
        // until the list arrives or 10 s pass.
        for (long end = System.currentTimeMillis() + 10000; list.get() == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The order query sends the fish type as the string "12" under a data key.
        assertEquals("1054 {\"data\":\"12\"}", requests.get(0));
        assertEquals(2, list.get().size());
        assertEquals("a", list.get().get(0).username);
        assertEquals(800, list.get().get(1).maxWeight);
    }
}
