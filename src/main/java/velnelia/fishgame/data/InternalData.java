/*
 * Resolves files in the app's private files directory. Every file helper places its file in an
 * avatar subfolder, which getAvatarPath creates when it is missing, so calling any helper ensures
 * that folder exists. The files themselves are only named here, not created. Fixed names keep the
 * saved and temporary avatar and team-logo images and the custom pond image apart.
 */
package velnelia.fishgame.data;

import android.content.Context;

import java.io.File;

/**
 * 内部存储数据
 */
public class InternalData {

    /**
     * 数据存放路径
     */
    public static File getDataPath(Context context) {
        // The app's private files directory from the Context; the avatar subfolder sits under it.
        return context.getFilesDir();
    }

    /**
     * 头像存放路径，不存在则自动创建
     */
    public static File getAvatarPath(Context context) {
        File file = getDataPath(context);
        file = new File(file, "avatar");
        // Only existence is checked here; the result of mkdirs is not used.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取头像文件
     */
    public static File getAvatarFile(Context context) {
        File file = getAvatarPath(context);
        return new File(file, "my_avatar.jpg");
    }

    /**
     * 获取头像文件，临时用
     */
    public static File getAvatarFileTemp(Context context) {
        File file = getAvatarPath(context);
        // Sits beside the saved avatar in the same folder, under a different fixed name.
        return new File(file, "temp_avatar_photo.jpg");
    }

    /**
     * 获取队标文件，临时用
     */
    public static File getTeamLogoFileTemp(Context context) {
        File file = getAvatarPath(context);
        return new File(file, "temp_team_logo_photo.jpg");
    }

    /**
     * 获取队标文件
     */
    public static File getTeamLogoFile(Context context) {
        File file = getAvatarPath(context);
        return new File(file, "my_team_logo.jpg");
    }

    /**
     * 获取自定义背景音乐的文件
     */
    public static File getCustomMusicFile(Context context, String name) {
        File file = getAvatarPath(context);
        // Uses the caller's name as given, so music files share the avatar folder; a name
        // containing separators resolves to a nested path.
        return new File(file, name);
    }

    /**
     * 获取自定义鱼塘图片的文件
     */
    public static File getCustomPondImageFile(Context context) {
        File file = getAvatarPath(context);
        return new File(file, "custom_pond.jpg");
    }

}
