/*
 * Saves the avatar image named in a full user-info reply as the local avatar file, then has the
 * profile screen redraw its header. The reply's picture URL goes through the network manager's
 * translation before download. An empty URL ends the work at once.
 */
package velnelia.fishgame.ui.user;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import velnelia.fishgame.data.InternalData;
import velnelia.fishgame.network.NetFileDownloader;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdQueryUserFullInfo;
import velnelia.fishgame.network.data.UserInfo;
import velnelia.fishgame.utils.FileUtils;

class AvatarDownloadListener implements CmdQueryUserFullInfo.OnQueryDoneListener {
    final UserProfileActivity activity;

    AvatarDownloadListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryDone(UserInfo userInfo) {
        if (TextUtils.isEmpty(userInfo.picUrl)) return;
        // The download blocks, so it runs off the main thread, where the platform refuses network
        // calls; the header is redrawn back on it.
        new Thread(() -> NetFileDownloader.downloadFile(NetworkManager.urlTranslateAvatar(userInfo.picUrl), inputStream -> {
            //保存头像图片文件
            File avatarFile = InternalData.getAvatarFile(activity);
            // The old file is removed before copying. If the copy then fails, no avatar file is
            // left, the header is not refreshed, and the next header redraw shows the default
            // image and queries again.
            if (avatarFile.exists()) avatarFile.delete();
            try {
                FileUtils.copyInputStreamToFile(inputStream, avatarFile);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            activity.runOnUiThread(() -> UserProfileActivity.refreshUserInfo(activity));
        })).start();
    }

    @Override
    public void onQueryFailed(int status) {
        String.format("onQueryFailed: %d", status);
    }
}
