package velnelia.fishgame.network.data;

/**
 * 新版本信息
 *
 **/
public class UpdateInfo {
    /**
     * 下载APK
     */
    public static final int DOWNLOAD_APK = 0;
    /**
     * 打开网页
     */
    public static final int OPEN_URL = 1;

    /**
     * 更新类型
     */
    public int updateType;
    /**
     * 新版本版本号
     */
    public int versionCode;
    /**
     * 新版本名称
     */
    public String versionName;
    /**
     * 新版本更新内容
     */
    public String updateDesc;
    /**
     * 更新地址
     */
    public String url;
    /**
     * APK包名
     */
    public String packageId;
}
