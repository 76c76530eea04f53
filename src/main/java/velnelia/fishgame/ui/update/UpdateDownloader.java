/*
 * Fetches an update APK into the app's internal files directory while a non-cancelable progress
 * dialog shows the percentage, then opens it with the system package installer. startDownload
 * names the file, shows the dialog and runs an HttpFileDownloadTask; the task's progress listener
 * drives the bar and its done listener either calls install or shows a network error toast.
 */
package velnelia.fishgame.ui.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import velnelia.fishgame.R;
import velnelia.fishgame.network.data.UpdateInfo;
import velnelia.fishgame.utils.HttpFileDownloadTask;

/**
 * Downloads the new version's APK from the update info's url with a progress dialog, then hands it
 * to the package installer.
 */
public class UpdateDownloader {
    private final Context context;
    private final UpdateInfo updateInfo;

    public UpdateDownloader(Context context, UpdateInfo updateInfo) {
        this.context = context;
        this.updateInfo = updateInfo;
    }

    public void startDownload() {
        File dir = new File(context.getFilesDir(), "update");
        dir.mkdirs();
        // The name joins package id and version code, e.g. version code 42 gives
        // "<packageId>_42.apk" in the update directory.
        final File apkFile = new File(dir, updateInfo.packageId + "_" + updateInfo.versionCode + ".apk");

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(context.getString(R.string.update_dialog_title, updateInfo.versionName));
        // Not cancelable, so the dialog stays until the task's done listener dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();

        HttpFileDownloadTask task = new HttpFileDownloadTask(apkFile.getAbsolutePath(), updateInfo.url);
        task.setOnProgressListener((downloaded, total) -> {
            // With an unknown total the bar stays where it was; e.g. 3 MB of 12 MB sets 25.
            if (total > 0) {
                progressDialog.setProgress((int) (downloaded * 100 / total));
            }
        });
        task.setOnDoneListener(success -> {
            progressDialog.dismiss();
            if (success) {
                install(apkFile);
            } else {
                Toast.makeText(context, R.string.error_network_failed, Toast.LENGTH_SHORT).show();
            }
        });
        task.execute();
    }

    private void install(File apkFile) {
        // The authority must match a FileProvider declared in the manifest whose paths cover the
        // files directory's update folder, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, "velnelia.fishgame.mi.fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK allows starting
        // from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
