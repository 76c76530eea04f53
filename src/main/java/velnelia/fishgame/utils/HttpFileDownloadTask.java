/*
 * Downloads one URL into a local file on an AsyncTask worker thread, using the shared OkHttp
 * client and replacing any file already at that path. The path and URL come from the constructor;
 * the execute parameters are ignored. Progress pairs (bytes written, total) flow from
 * doInBackground through publishProgress to onProgressUpdate on the UI thread, and from there to
 * the optional progress listener. The boolean result reaches the done listener from onPostExecute.
 * Listeners are read when each callback fires, so one set after an event has already fired misses
 * that event.
 */
package velnelia.fishgame.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import velnelia.fishgame.network.NetCmdExecutor;

public class HttpFileDownloadTask extends AsyncTask<String, Long, Boolean> {

    private String filePath;
    private String url;
    private OnProgressListener progressListener;
    private OnDoneListener doneListener;

    public interface OnDoneListener {
        void onDone(boolean isDone);
    }

    public interface OnProgressListener {
        void onProgressUpdate(long downloaded, long total);
    }

    public HttpFileDownloadTask(String filePath, String url) {
        this.filePath = filePath;
        this.url = url;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Without the shared client nothing is attempted, and the file at the path is left
        // untouched.
        if (NetCmdExecutor.getOkHttpClient() == null) {
            return false;
        }

        // From here on, a failed download leaves an empty or partial file at the path.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        // execute() below blocks the worker thread until the server responds.
        Call call = NetCmdExecutor.getOkHttpClient().newCall(new Request.Builder().url(url).get().build());

        try {
            Response response = call.execute();

            // Only status 200 counts. Any other status closes the response and the method returns
            // false.
            if (response.code() == 200) {
                InputStream inputStream = null;
                try {
                    inputStream = response.body().byteStream();
                    byte[] buffer = new byte[1024 * 4];
                    int j;
                    long downloaded = 0;
                    // contentLength is -1 when the server sends no length. In that case downloaded
                    // never equals total, so even a complete file returns false.
                    long total = response.body().contentLength();
                    // Reports 0 of total first, so the listener can show the start before the
                    // first chunk arrives.
                    publishProgress(0L, total);

                    while ((j = inputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, j);
                        downloaded += j;
                        publishProgress(downloaded, total);
                        String.format("doInBackground: byteRead: %d ,downloaded: %d , total: %d",
                                j, downloaded, total);

                        try {
                            // sleep(0) throws if the thread has been interrupted, which gives the
                            // loop one check per 4 KB chunk.
                            Thread.sleep(0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // An interrupt ends the download with what was read so far
                            break;
                        }

                        // After cancel(), the task returns false. The finally blocks still close
                        // both streams, and AsyncTask calls onCancelled instead of onPostExecute.
                        if (isCancelled()) {
                            return false;
                        }
                    }

                    out.flush();
                    out.close();
                    inputStream.close();

                    // Success requires the byte count to match the declared length. For example,
                    // 8192 of a declared 10240 bytes, cut short by an interrupt, returns false.
                    return downloaded == total;
                } catch (IOException e) {
                    return false;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            } else {
                // Closing the unread response releases its connection.
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the output on every path once it has been opened, including the early returns
            // inside the try.
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // Runs on the UI thread after doInBackground finishes without cancellation.
        if (doneListener != null) {
            doneListener.onDone(done);
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // values[0] is bytes written and values[1] is the declared total, in the order
        // publishProgress passes them.
        long downloaded = values[0].intValue();
        long total = values[1].intValue();
        if (progressListener != null) {
            progressListener.onProgressUpdate(downloaded, total);
        }
    }

    public void setOnDoneListener(OnDoneListener onDoneListener) {
        this.doneListener = onDoneListener;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.progressListener = onProgressListener;
    }
}
