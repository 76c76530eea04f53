/*
 * Manages one splash ad image, kept as splashadview.jpg in the external ad folder: it can be
 * deleted, downloaded from the server, checked for and shown in an ImageView. Every method
 * rebuilds the same File from ExternalData.getExternalAdPath, so they all agree on the location.
 */
package velnelia.fishgame.ui.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

import velnelia.fishgame.data.ExternalData;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.utils.HttpFileDownloadTask;

public class AdViewUtils {
    public static final String TAG = "AdViewUtils";
    public static final String IMAGE_SPLASH_AD = "splashadview.jpg";
    public static final String SPLASH_AD_OFF = "OFF";


    public static void deleteSplashAdImage(Context context) {
        File imageFile = new File(ExternalData.getExternalAdPath(context), IMAGE_SPLASH_AD);
        if (imageFile.exists()) {
            imageFile.delete();
        }
    }

    public static void downloadSplashAdImage(Context context) {
        File imageFile = new File(ExternalData.getExternalAdPath(context), IMAGE_SPLASH_AD);
        String url = NetworkManager.urlImageSplashAd(IMAGE_SPLASH_AD);
        // The download runs as an HttpFileDownloadTask that writes straight to the target file's
        // absolute path; the done listener receives only a success flag.
        HttpFileDownloadTask downloadTask = new HttpFileDownloadTask(imageFile.getAbsolutePath(), url);
        downloadTask.setOnDoneListener(success -> {
            if (success) {
                String.format("Get splash ad image from server success. %s", url);
            } else {
                String.format("Get splash ad image from server failed. %s", url);
            }
        });
        downloadTask.execute();
    }

    public static boolean isSplashAdExists(Context context) {
        File imageFile = new File(ExternalData.getExternalAdPath(context), IMAGE_SPLASH_AD);
        return imageFile.exists();
    }

    public static void displaySplashAd(ImageView imageView) {
        File imageFile = new File(ExternalData.getExternalAdPath(imageView.getContext()), IMAGE_SPLASH_AD);
        // A missing file leaves the ImageView unchanged. BitmapFactory.decodeFile returns null
        // when the file cannot be decoded.
        if (imageFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            imageView.setImageBitmap(bitmap);
        }
    }
}
