/*
 * Sends numbered commands to the single URL from NetworkManager.urlCmd() and returns the server's
 * plaintext reply. Every sender posts the form fields code, lang, version and os. When there is
 * request data it also adds a DES-encrypted data field, and it decrypts the reply with the same
 * key before handing it back. The four senders differ in transport: postDirect blocks on OkHttp,
 * request posts through the shared NetworkManager.client with callbacks, requestDirect blocks on a
 * per-call Apache client, and requestSync runs a SyncHttpClient on the calling thread. Setup or
 * encryption failures end in null, or in a return with no callback.
 */
package velnelia.fishgame.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import velnelia.fishgame.network.data.StringJsonData;
import velnelia.fishgame.utils.DES;
import velnelia.fishgame.utils.ImageLoaderUtils;
import velnelia.fishgame.utils.LocaleUtils;
import velnelia.fishgame.utils.PackageUtils;

public class NetCmdExecutor {
    /**
     * Sent as the os form field on every command request.
     */
    public static final int OS_ANDROID = 2;

    /**
     * Builds a loopj socket factory over an empty key store whose hostname verifier accepts any
     * host name; returns null if any key store or SSL setup step throws.
     */
    public static MySSLSocketFactory getMySSLSocketFactory() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises an empty store; an unloaded KeyStore throws on use, so
            // the factory constructor needs this first.
            trustStore.load(null, null);
            MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);// 允许的所有主机名验证
            return sf;
        } catch (KeyStoreException | NoSuchAlgorithmException | KeyManagementException | UnrecoverableKeyException | CertificateException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds an OkHttp client that checks certificates with the system trust manager from
     * ImageLoaderUtils and host names with the platform default verifier, and logs headers. It
     * returns null when either setup step fails, and callers treat that null as "skip the
     * request".
     */
    public static OkHttpClient getOkHttpClient() {
        final X509TrustManager defaultTrustManager;
        try {
            defaultTrustManager = ImageLoaderUtils.getSystemTrustManager();
        } catch (KeyStoreException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        TrustManager[] trustManagers = new TrustManager[]{defaultTrustManager};

        final SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered; only the trust manager
            // shapes the handshake.
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp takes the trust manager alongside the factory; passing the same one used to init
        // the context keeps both views of trust identical.
        builder.sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager);

        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // HEADERS level logs request and response lines and headers but no bodies, so the
        // encrypted data field stays out of the log.
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        builder.addInterceptor(interceptor);

        return builder.build();
    }

    /**
     * @param cmdCode 功能代码
     * @param requestData 请求明文，无需加密
     * @return 服务器返回的明文
     */
    public static String postDirect(Context context, int cmdCode, String requestData) {
        // Blocks the caller for the whole round trip. Null is the only error signal, whether the
        // client cannot be built, encryption fails, the body is missing, IO fails or decryption
        // fails.
        final String url = NetworkManager.urlCmd();
        //配置URL连接的请求参数
        String.format("Code: %d, data: %s", cmdCode, requestData);
        //得到请求参数之后进行网络连接
        OkHttpClient client = getOkHttpClient();
        if (null == client) {
            return null;
        }
        FormBody.Builder builder = new FormBody.Builder();
        // These four fields go on every request; for cmdCode 12 the form carries code=12, and os
        // is always 2.
        builder.add("code", Integer.toString(cmdCode))
                .add("lang", LocaleUtils.getCountry())
                .add("version", Integer.toString(PackageUtils.getVersionCode(context)))
                .add("os", Integer.toString(OS_ANDROID));
        // Null or empty requestData sends no data field at all, rather than an encrypted empty
        // string.
        if (!TextUtils.isEmpty(requestData)) {
            try {
                // The reply below is decrypted with this same key, so both constants must change
                // together.
                requestData = DES.encryptDES(requestData, "CHANGEME");
                builder.add("data", requestData);
            } catch (Exception e) {
                String.format("Encrypt data error, data: %s", requestData);
                e.printStackTrace();
                return null;
            }
        }
        FormBody body = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try {
            Response response = client.newCall(request).execute();
            // There is no status-code check here: a non-2xx body also goes to decryption. string()
            // reads the body once and closes it.
            if (response.body() != null) {
                String responseData = response.body().string();
                String decryptData;
                try {
                    // A failed decryption returns null just like a transport error, so callers
                    // cannot tell the two apart.
                    decryptData = DES.decryptDES(responseData, "CHANGEME");
                    String.format("request code: %d, response decrypted: %s", cmdCode, decryptData);
                } catch (Exception e) {
                    decryptData = null;
                    e.printStackTrace();
                }
                return decryptData;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param cmdCode 功能代码
     * @param requestData 请求明文，无需加密
     */
    public static void request(Context context, int cmdCode, String requestData, final NetCmdResponseHandler handler) {
        // Returns at once; results arrive later through handler from NetworkManager.client's
        // callbacks. If encryption fails it returns without calling handler at all, so a caller
        // waiting for a callback gets none.
        final String url = NetworkManager.urlCmd();
        //配置URL连接的请求参数
        String.format("Code: %d, data: %s", cmdCode, requestData);
        RequestParams params = new RequestParams();
        // RequestParams takes the ints directly, producing the same four fields as postDirect.
        params.put("code", cmdCode);
        params.put("lang", LocaleUtils.getCountry());
        params.put("version", PackageUtils.getVersionCode(context));
        params.put("os", OS_ANDROID);
        if (!TextUtils.isEmpty(requestData)) {
            try {
                requestData = DES.encryptDES(requestData, "CHANGEME");
                params.put("data", requestData);
            } catch (Exception e) {
                String.format("Encrypt data error, data: %s", requestData);
                e.printStackTrace();
                return;
            }
        }
        String.format("params: %s", params.toString());

        //得到请求参数之后进行网络连接
        NetworkManager.client.post(url, params, new TextHttpResponseHandler() {
            // Transport or HTTP error with a text body: the body is handed on undecrypted.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.toString();
                handler.onFailure(statusCode, responseString, throwable);
            }

            // A decryption error is routed to onFailure with the still-encrypted text and the
            // original status; the return keeps onSuccess from also firing.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String.format("onSuccess: %s", responseString);
                try {
                    responseString = DES.decryptDES(responseString, "CHANGEME");
                    String.format("request code: %d, response decrypted: %s", cmdCode, responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.onFailure(statusCode, responseString, e);
                    return;
                }
                handler.onSuccess(statusCode, responseString);
            }

            // For the byte-array failure the body bytes are not decoded; handler receives an empty
            // string instead.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                throwable.toString();
                String responseString = "";
                handler.onFailure(statusCode, responseString, throwable);
            }
        });
    }

    /**
     * Blocking call over Apache DefaultHttpClient. Unlike the other senders it always sends data:
     * requestData is set as the data property of a StringJsonData and the fastjson text of that
     * object is encrypted, so the server gets the wrapper's JSON rather than the raw string, even
     * when requestData is null.
     */
    public static String requestDirect(Context context, int cmdCode, String requestData) {
        String.format("requestDirect(): requestData: %s", requestData);
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("code", Integer.toString(cmdCode)));
        pairList.add(new BasicNameValuePair("lang", LocaleUtils.getCountry()));
        pairList.add(new BasicNameValuePair("version", Integer.toString(PackageUtils.getVersionCode(context))));
        pairList.add(new BasicNameValuePair("os", Integer.toString(OS_ANDROID)));
        try {
            StringJsonData stringJsonData = new StringJsonData();
            stringJsonData.data = requestData;
            requestData = DES.encryptDES(JSON.toJSONString(stringJsonData), "CHANGEME");
            pairList.add(new BasicNameValuePair("data", requestData));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String.format("requestDirect(): pairList: %s", pairList);
        String decryptData;
        // 请求的 URL
        String url = NetworkManager.urlCmd();
        try {
            // 建立请求参数实体
            UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(pairList);
            // 创建HttpPost对象
            HttpPost urlRequest = new HttpPost(url);
            // 设置POST请求的参数，使用HttpEntity对象传递
            urlRequest.setEntity(urlEntity);
            // 创建一个HttpClient对象，相当于打开一个浏览器
            HttpClient client = new DefaultHttpClient();
            // Only status 200 is accepted; any other status is logged and yields null without
            // reading the body.
            try {
                HttpResponse response = client.execute(urlRequest);
                if (response.getStatusLine().getStatusCode() == 200) {
                    // 获得响应信息
                    decryptData = EntityUtils.toString(response.getEntity());
                } else {
                    Log.e("NetCmdExecutor", "httpPost fail, status code = " + response.getStatusLine().getStatusCode());
                    decryptData = null;
                }
            } finally {
                // The client is created for this call only, so shutting its connection manager in
                // finally releases sockets even when execute throws.
                client.getConnectionManager().shutdown();
            }

            // Decryption runs only on a 200 body, and a decryption failure becomes null.
            if (decryptData != null) {
                String.format("queryDataSign(): received encrypted: %s", decryptData);
                try {
                    decryptData = DES.decryptDES(decryptData, "CHANGEME");
                } catch (Exception e) {
                    decryptData = null;
                    e.printStackTrace();
                }
            }
            return decryptData;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the same fields and applies the same encryption as request, but posts on a new
     * SyncHttpClient instead of the shared NetworkManager.client. The post and its callbacks run
     * on the calling thread, so handler has already been called by return, unless encryption
     * failed. The byte-array onFailure is not overridden here, so the inherited
     * TextHttpResponseHandler handling applies to it.
     */
    public static void requestSync(Context context, int cmdCode, String requestData, final NetCmdResponseHandler handler) {
        final String url = NetworkManager.urlCmd();
        //配置URL连接的请求参数
        String.format("Code: %d, data: %s", cmdCode, requestData);
        RequestParams params = new RequestParams();
        params.put("code", cmdCode);
        params.put("lang", LocaleUtils.getCountry());
        params.put("version", PackageUtils.getVersionCode(context));
        params.put("os", OS_ANDROID);
        if (!TextUtils.isEmpty(requestData)) {
            try {
                requestData = DES.encryptDES(requestData, "CHANGEME");
                params.put("data", requestData);
            } catch (Exception e) {
                String.format("Encrypt data error, data: %s", requestData);
                e.printStackTrace();
                return;
            }
        }
        String.format("params: %s", params.toString());

        //访问https请求
        SyncHttpClient client = new SyncHttpClient();

        //得到请求参数之后进行网络连接
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.toString();
                handler.onFailure(statusCode, responseString, throwable);
            }

            // Same decrypt-then-deliver rule as request: a decryption error goes to onFailure with
            // the encrypted text.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    responseString = DES.decryptDES(responseString, "CHANGEME");
                    String.format("request code: %d, response decrypted: %s", cmdCode, responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.onFailure(statusCode, responseString, e);
                    return;
                }
                handler.onSuccess(statusCode, responseString);
            }
        });
    }
}
