/*
 * Builds the app's external storage folder paths by appending fixed subfolder names to a root from
 * StorageUtils, and creates those folders on demand. The avatar, pond and ad paths are all derived
 * from getExternalDataPath, so changing the root moves every one of them. initExternalDataPath
 * creates the root first, then the three subfolders.
 */
package velnelia.fishgame.data;

import android.content.Context;

import java.io.File;

import velnelia.fishgame.utils.StorageUtils;

/**
 * 外部存储数据
 */
public class ExternalData {

    /**
     * 默认外部存储根目录路径
     */
    public static String getExternalDataPath(Context context) {
        return StorageUtils.getExternalStorageRootPath(context) + "/SeeBobber";
    }

    /**
     * 头像存放路径
     */
    public static String getExternalAvatarPath(Context context) {
        // Calls getExternalDataPath again, so each call asks StorageUtils for the root afresh
        // instead of caching it.
        return getExternalDataPath(context) + "/avatar";
    }

    /**
     * 鱼池图片存放路径
     */
    public static String getExternalPondPath(Context context) {
        return getExternalDataPath(context) + "/pond";
    }

    /**
     * 广告图片存放路径
     */
    public static String getExternalAdPath(Context context) {
        return getExternalDataPath(context) + "/ad";
    }

    /**
     * 初始化外部存储路径, 创建必要的目录
     */
    public static void initExternalDataPath(Context context) {
        // 默认外部存储根目录路径
        File file = new File(getExternalDataPath(context));
        // The check is true when nothing exists at the path or when something other than a
        // directory is there.
        if (!file.exists() || !file.isDirectory()) {
            // mkdirs also creates any missing parent folders, so each subfolder block would create
            // the root on its own; creating the root first only makes the order explicit.
            file.mkdirs();
        }

        // 头像存放路径
        file = new File(getExternalAvatarPath(context));
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        // 鱼池图片存放路径
        file = new File(getExternalPondPath(context));
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        // 广告图片存放路径
        file = new File(getExternalAdPath(context));
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
    }

}
