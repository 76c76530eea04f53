/*
 * Downloads a file synchronously using NetCmdExecutor's OkHttp client setup and hands its byte
 * stream to a listener. The stream is readable only inside onDone, because the body is closed
 * right after.
 */
package velnelia.fishgame.network;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetFileDownloader extends NetCmdExecutor {
    /**
     * 文件下载完成回调接口
     */
    public interface OnFileDownloadedListener {
        /**
         * @param is 文件输入流
         */
        void onDone(InputStream is);
    }

    /**
     * 下载失败回调接口
     */
    public interface OnFailedListener {
        void onFailed(int statusCode);
    }

    /**
     * Blocks the calling thread until the response arrives. It returns without calling the
     * listener when the client cannot be built, the status is not 2xx or the call throws
     * IOException.
     */
    public static void downloadFile(final String url, final OnFileDownloadedListener listener) {
        OkHttpClient client = getOkHttpClient();
        if (null == client) {
            return;
        }

        Request request = new Request.Builder().url(url).build();
        try {
            Response response = client.newCall(request).execute();
            try {
                if (response.isSuccessful()) {
                    InputStream inputStream = response.body().byteStream();

                    if (listener != null) {
                        listener.onDone(inputStream);
                    }
                }
            } finally {
                // Closing in finally releases the connection whether or not onDone ran, so onDone
                // must finish reading before it returns.
                response.body().close();
            }
        } catch (IOException e) {
        }
    }
}
