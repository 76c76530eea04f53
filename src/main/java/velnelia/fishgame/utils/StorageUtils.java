/*
 * Gives the app's external files directory as an absolute path, or the internal files directory
 * when external storage is unavailable.
 */
package velnelia.fishgame.utils;

import android.content.Context;

import java.io.File;

/**
 * 存储路径
 */
public class StorageUtils {

    /**
     * 应用在外部存储上的根目录路径（末尾无 "/"）；外部存储不可用时为应用的文件目录
     */
    public static String getExternalStorageRootPath(Context context) {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir answers null when external storage is unavailable, so the internal
        // directory takes over.
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath();
    }
}
