/*
 * Keeps the app's settings and user profile in memory as one lazily created instance, filled from
 * the "SeeBobber" SharedPreferences file by loadCfg in the constructor and written back by
 * saveCfg. The tourney notice flag is the exception and goes through DBPreferenceUtils. Both
 * loadCfg and saveCfg first compare the stored user id hash with a freshly computed one. On a
 * mismatch isValidUserIdMd5 sends an app-local broadcast, and the load or save stops early. The
 * current pond is resolved from FishPondDB on demand. Most setters change memory only, so callers
 * must call saveCfg to keep a change; setCurFishPond(FishPond) saves by itself.
 */
package velnelia.fishgame.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Random;

import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.game.intf.ConfigManagerIntf;
import velnelia.fishgame.game.utils.MD5Util;
import velnelia.fishgame.utils.preference.DBPreferenceUtils;

@SuppressWarnings("serial")
public class ConfigManager implements ConfigManagerIntf, Serializable {

	public static final String DEFAULT_BKMUSIC = "";
	public static final String DEFAULT_BK = "";
	/**
	 * Pond id used when preferences hold no "fishPondId", and by getCurFishPond when there is no
	 * current pond.
	 */
	public static final int DEFAULT_POND_ID = 10001;
	/**
	 * Start value of hintMinutes, and also the fallback loadCfg uses when no "hintMinutes" is
	 * stored.
	 */
	public static final int DEFAULT_REST_MINITUES = 15;

	/**
	 * Created by the first getInstance call and reused afterwards.
	 */
	private static ConfigManager instance;

	private int maskMusicType = 1;
	private boolean maskBkMusic = false;// 是否屏蔽背景音乐
	private boolean maskMusic = false;// 是否屏蔽音效
	private boolean maskVibrator = false;// 是否屏蔽震动
	private String customMusic = ""; // 自定义背景音乐

	private String userId = "";
	private String userIdHash = "";
	private String userName = "";
	private String userSelfWords = "";
	private String userEmail = "";
	private String userQQ = "";
	private String userCountry = "";
	private String userProvince = "";
	private int userRegType = 0;
	private int userFightNum = 0;
	private int volumn = 0; // 音量大小
	private int fishhook = 0; // 鱼钩

	private boolean showHelp = true;
	private String winnerName = "";
	private String winnerAddr = "";
	private String winnerTel = "";
	private String winnerPostCode = "";
	private String winnerWords = "";
	private boolean showNoFishWindow = true;
	/**
	 * Not read from or written to preferences, so it is true again whenever a new instance is
	 * built.
	 */
	private boolean bkModified = true;
	private boolean showRestHint = true;
	private int hintMinutes = DEFAULT_REST_MINITUES;

	private boolean supportShake = true;
	private int shakeSensitivity = 2;
	private boolean showRepeatFeedHint = true;
	private boolean dynamicWater = true;
	/**
	 * loadCfg falls back to false for this key, so true holds only if loadCfg returns early on a
	 * failed user id check.
	 */
	private boolean enableNightMode = true;
	private boolean leftyMode = false;
	private boolean logined = false;
	private boolean enableTourenyNotify = true; // 比赛公告通知
	/**
	 * Memory-only flag that saveCfg does not persist.
	 */
	private boolean avatarUpload = false;
	private boolean groupChatRefresh = true;
	/**
	 * The loadCfg fallback for this key is true, unlike this initial value.
	 */
	private boolean weatherEffect = false;
	private boolean realtimeRefreshMessage = true;
	private boolean fixedFontSize = true;

	// 图片旋转
	private int customPictureRotation;
	/**
	 * Persisted as a long by saveCfg and restored by loadCfg, defaulting to 0.
	 */
	private long lastWishUpdateTime = 0;
	private long lastLoginTime = 0;
	private boolean enableWish = true;
	/**
	 * Not persisted; together with dataUploadStartTime it lets isDataUploading expire a flag that
	 * was never cleared.
	 */
	private boolean dataUploading = false;
	private long dataUploadStartTime = 0L;
	/**
	 * Cached pond, restored by loadCfg from "fishPondId" and replaced or refreshed by
	 * getCurFishPond.
	 */
	private FishPond curFishPond;
	/**
	 * Neither tourney field is persisted; setCurTourney moves the old current value into
	 * lastTourney.
	 */
	private Tourney curTourney = null;
	private Tourney lastTourney = null;
	/**
	 * saveCfg stores this value only when it is 0; any other value removes the key, so a reload
	 * gives 1 again.
	 */
	private int showBanner = 1;
	private int redFishRate = 100000;
	private int newUserPrize = 0;
	private float numPerMin = 4;
	/**
	 * Replaced in the constructor by the manifest meta-data string; it stays "unknown" only if the
	 * package lookup throws.
	 */
	private String channelName = "unknown";

	/**
	 * Application context, so the long-lived instance does not hold an Activity.
	 */
	private Context appContext;
	private Random random;
    private int bobberMode = 1;

    /**
     * Private so that instances come only from getInstance.
     */
    private ConfigManager(Context context) {
		toString();
		// ConfigManager单例持有全局的Application Context
		appContext = context.getApplicationContext();
		random = new Random(System.currentTimeMillis());
		// Must run after appContext is assigned, because loadCfg reads preferences and FishPondDB
		// through it.
		loadCfg();
		
		try {
			// Reads the channel string from the application's manifest meta-data with
			// GET_META_DATA; if the package is not found the stack trace is printed and the
			// default stays.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			channelName = appInfo.metaData.getString("BaiduMobAd_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

    /**
     * Passes the user id and a fixed tag to String.format with the format string shown, then
     * hashes the result through MD5Util. loadCfg, saveCfg, setUserId and isValidUserIdMd5 all
     * compare against or store this value.
     */
    private String computeUserIdHash() {
        String s = String.format("", this.userId, "ConfigManager");
        return MD5Util.md5(s);
    }

    /**
     * The context of the first call decides the instance; the context given to later calls is
     * ignored.
     */
    public static ConfigManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Reads the stored userId straight from the same preferences file without creating the
	 * instance, so no hash check is made.
	 */
	public static String staticGetUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"SeeBobber", 0);
		return sp.getString("userId", "");
	}

	@Override
	public int getBobberMode() {
        return bobberMode;
    }

	public String getChannelName() {
		return channelName;
	}

	/**
	 * Returns the pond of the current tourney when there is one; otherwise it returns the cached
	 * pond after correcting it, and falls back to DEFAULT_POND_ID when none is cached.
	 */
	@Override
	public FishPond getCurFishPond() {
		// The tourney's pond is looked up on every call and is not cached, so curFishPond keeps
		// the last non-tourney pond for when the tourney ends.
		if (getCurTourney() != null) {
			return FishPondDB.queryById(appContext, getCurTourney()
					.getPondId());
		} else {
			// Example: no tourney and a cached pond of type 9 clears the cache, and the next step
			// then loads pond 10001.
			if (curFishPond != null
					&& curFishPond.getPondType() == 9) {
				// 如果当前为非比赛状态，但是当前鱼塘还为比赛塘，则清空(防止意外)
				curFishPond = null;
			}
			// These replacements bypass setCurFishPond, so saveCfg is not called. The stored
			// "fishPondId" changes only at the next save.
			if (curFishPond == null) {
				// 公开塘加载第一个
				curFishPond = FishPondDB.query(
						appContext,
						"id=?",
						new String[] { Integer.toString(DEFAULT_POND_ID) });
			} else if (curFishPond.getId() == 19999) {
				// 鱼塘19999需要重新加载
				curFishPond = FishPondDB
						.queryById(appContext, 19999);
			}

		}
		return curFishPond;
	}

	@Override
	public Tourney getCurTourney() {
		return curTourney;
	}

	@Override
	public String getCustomMusic() {
		return customMusic;
	}

	@Override
	public int getCustomPictureRotation() {
		return customPictureRotation;
	}

	public int getFishhook() {
		return fishhook;
	}

	@Override
	public int getHintMinutes() {
		return hintMinutes;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public Tourney getLastTourney() {
		return lastTourney;
	}

	@Override
	public long getLastWishUpdateTime() {
		return lastWishUpdateTime;
	}

	@Override
	public int getMaskMusicType() {
		return maskMusicType;
	}

	@Override
	public int getNewUserPrize() {
		return newUserPrize;
	}

	@Override
	public float getNumPerMin() {
		return numPerMin;
	}

	@Override
	public int getRedFishRate() {
		return redFishRate;
	}

	@Override
	public int getShakeSensitivity() {
		return shakeSensitivity;
	}

	public int getShowBanner() {
		return showBanner;
	}

	public String getUserCountry() {
		return userCountry;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public int getUserFightNum() {
		return userFightNum;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	public String getUserProvince() {
		return userProvince;
	}

	public String getUserQQ() {
		return userQQ;
	}

	public int getUserRegType() {
		return userRegType;
	}

	public String getUserSelfWords() {
		return userSelfWords;
	}

	@Override
	public int getVolumn() {
		return volumn;
	}

	@Override
	public String getWinnerAddr() {
		return winnerAddr;
	}

	@Override
	public String getWinnerName() {
		return winnerName;
	}

	@Override
	public String getWinnerPostCode() {
		return winnerPostCode;
	}

	@Override
	public String getWinnerTel() {
		return winnerTel;
	}

	@Override
	public String getWinnerWords() {
		return winnerWords;
	}

	public boolean isAvatarUpload() {
		return avatarUpload;
	}

	public boolean isBkModified() {
		return bkModified;
	}

	/**
	 * Also has a side effect: an expired flag is cleared here, not by the caller.
	 */
	@Override
	public boolean isDataUploading() {
		// Example: flagged at time T. A check at T+4 min gives diff 240000 < 300000 and returns
		// true. A check at T+6 min falls through, clears the flag and returns false.
		long diff = System.currentTimeMillis() - this.dataUploadStartTime;
		if (this.dataUploading == false)
			return false;

		if (diff < 5 * 60 * 1000) // 超过5分钟则过期
			return true;

		this.dataUploading = false;
		return false;
	}

	@Override
	public boolean isDynamicWater() {
		return dynamicWater;
	}

	@Override
	public boolean isEnableNightMode() {
		return enableNightMode;
	}

	public boolean isEnableTourenyNotify() {
		return enableTourenyNotify;
	}

	@Override
	public boolean isEnableWish() {
		return enableWish;
	}

    /**
     * Always returns the constant 1, so it does not change the result of any multiplication it is
     * used in.
     */
    @Override
    public float getSeasonFactor() {
        return 1f;
    }

    public boolean isFixedFontSize() {
		return fixedFontSize;
	}

	public boolean isGroupChatRefresh() {
		return groupChatRefresh;
	}

	@Override
	public boolean isLeftyMode() {
		return leftyMode;
	}

	@Override
	public boolean isLogined() {
		return logined;
	}

	@Override
	public boolean isMaskBkMusic() {
		return maskBkMusic;
	}

	@Override
	public boolean isMaskMusic() {
		return maskMusic;
	}

	@Override
	public boolean isMaskVibrator() {
		return maskVibrator;
	}

	@Override
	public boolean isRealtimeRefreshMessage() {
		return this.realtimeRefreshMessage;
	}

	public boolean isShowHelp() {
		return showHelp;
	}

	@Override
	public boolean isShowNoFishWindow() {
		return showNoFishWindow;
	}

	@Override
	public boolean isShowRepeatFeedHint() {
		return showRepeatFeedHint;
	}

	@Override
	public boolean isShowRestHint() {
		return showRestHint;
	}

	@Override
	public boolean isSupportShake() {
		return supportShake;
	}

	/**
	 * Returns true when the hash computed now equals userIdHash. On a mismatch it broadcasts an
	 * intent limited to this app's own package with setPackage, and it does so on every failing
	 * call.
	 */
	public boolean isValidUserIdMd5() {
		String md5 = computeUserIdHash();
		if (TextUtils.equals(md5, this.userIdHash))
			return true;

		Intent intent = new Intent("velnelia.fishgame.BROADCAST_INVALID_USER_ID");
		intent.setPackage(appContext.getPackageName());
		appContext.sendBroadcast(intent);
		return false;
	}

	public boolean isWeatherEffect() {
		return weatherEffect;
	}

	@Override
	public void loadCfg() {
		SharedPreferences sp = appContext.getSharedPreferences(
				"SeeBobber", 0);
		// Loaded before the check, so sound and vibration masks apply even when the user id check
		// fails.
		setMaskMusicType(sp.getInt("maskMusicType", 1));
		setMaskBkMusic(sp.getBoolean("maskBkMusic", false));
		setMaskMusic(sp.getBoolean("maskMusic", false));
		setMaskVibrator(sp.getBoolean("maskVibrator", false));

		this.userId = sp.getString("userId", "");
        // The hash is stored under this key. When the key is absent, as on a first run, the
        // computed value is used, so the check below passes.
        if (sp.contains("TEMP_DATA_POND_ID")) {
            this.userIdHash = sp.getString("TEMP_DATA_POND_ID", "");
        } else {
            this.userIdHash = computeUserIdHash();
        }
		if (!isValidUserIdMd5()) // 感知UserId被改变
			return;

		this.userName = sp.getString("userName", "");
        String nameStr = String.format("userName: %s", this.userName);
        this.userSelfWords = sp.getString("userSelfWords", "");
		this.userEmail = sp.getString("userEmail", "");
		this.userQQ = sp.getString("userQQ", "");
		this.userCountry = sp.getString("userCountry", "");
		this.userProvince = sp.getString("userProvince", "");
		// The fallback here is -1, while the field starts at 0; 1000 and 1 below also differ from
		// the field initializers.
		this.userRegType = sp.getInt("userRegType", -1);
		this.userFightNum = sp.getInt("userFightNum", 1000);
		this.showHelp = sp.getBoolean("showHelp", true);
		this.volumn = sp.getInt("volumn", 1);
		setFishhook(sp.getInt("fishhook", 0));
		this.winnerName = sp.getString("winnerName", "");
		this.winnerAddr = sp.getString("winnerAddr", "");
		this.winnerTel = sp.getString("winnerTel", "");
		this.winnerPostCode = sp.getString("winnerPostCode", "");
		this.winnerWords = sp.getString("winnerWords", "");
		this.showNoFishWindow = sp.getBoolean("showNoFishWindow", true);
		this.showRestHint = sp.getBoolean("showRestHint", true);
		this.hintMinutes = sp.getInt("hintMinutes", DEFAULT_REST_MINITUES);
		this.customMusic = sp.getString("customMusic", "");
		this.supportShake = sp.getBoolean("supportShake", true);
		this.customPictureRotation = sp.getInt("customPictureRotation", 0);
		this.showRepeatFeedHint = sp.getBoolean("showRepeatFeedHint", true);
		this.shakeSensitivity = sp.getInt("shakeSensitivity", 2);
		this.dynamicWater = sp.getBoolean("dynamicWater", true);
		this.enableNightMode = sp.getBoolean("enableNightMode", false);
		// The key has a suffix, so values saved under any other key name are not read back.
		this.leftyMode = sp.getBoolean("leftyMode2", false);
		this.fixedFontSize = sp.getBoolean("fixedFontSize", true);
		this.logined = sp.getBoolean("logined", false);
		this.showBanner = sp.getInt("showBanner", 1);
		this.redFishRate = sp.getInt("redFishRate", 100000);
		this.newUserPrize = sp.getInt("newUserPrize", 0);
		this.numPerMin = sp.getFloat("numPerMin", 4);
		
		// Passes isSave false so that loading does not save again. If the id is not found, the
		// null pond is ignored and getCurFishPond later falls back to DEFAULT_POND_ID.
		int curPondId = sp.getInt("fishPondId", DEFAULT_POND_ID);
		FishPond pond = FishPondDB.queryById(appContext, curPondId);
		setCurFishPond(pond, false);

		this.groupChatRefresh = sp.getBoolean("groupChatRefresh", true);
		this.weatherEffect = sp.getBoolean("weatherEffect", true);
		this.realtimeRefreshMessage = sp
				.getBoolean("realtimeRefreshMessage", true);
		this.lastWishUpdateTime = sp.getLong("lastWishUpdateTime", 0);
		this.lastLoginTime = sp.getLong("lastLoginTime", 0);
		this.enableWish = sp.getBoolean("enableWish", true);

		/********* DBPreference *********/
		this.enableTourenyNotify = DBPreferenceUtils.getInstance(
				appContext, "SeeBobber").getBoolean(
				"enableTourenyNotify", true);

		// 最后再验证一次, 以强制UserId改变时一定保存userIdHash
		isValidUserIdMd5();
	}

	/**
	 * Writes all persisted fields into one editor and commits it, then writes enableTourenyNotify
	 * to the DBPreferenceUtils store as a second step.
	 */
	@Override
	public void saveCfg() {
        // Nothing is written while the stored and computed hashes differ.
        if (!isValidUserIdMd5()) // 感知UserId被改变
            return;

        SharedPreferences sp = appContext.getSharedPreferences(
                "SeeBobber", 0);
        SharedPreferences.Editor editor = sp.edit();
		editor.putInt("maskMusicType", this.maskMusicType);
		editor.putBoolean("maskBkMusic", this.maskBkMusic);
		editor.putBoolean("maskMusic", this.maskMusic);
		editor.putBoolean("maskVibrator", this.maskVibrator);

		editor.putString("userId", this.userId);
		// Saved next to userId so that the next loadCfg can verify the pair.
		editor.putString("TEMP_DATA_POND_ID", this.userIdHash);

		editor.putString("userName", this.userName);
        String nameStr = String.format("userName: %s", this.userName);

        editor.putString("userSelfWords", this.userSelfWords);
		editor.putString("userEmail", this.userEmail);
		editor.putString("userQQ", this.userQQ);
		editor.putString("userCountry", this.userCountry);
		editor.putString("userProvince", this.userProvince);
		editor.putInt("userRegType", this.userRegType);
		editor.putInt("userFightNum", this.userFightNum);
		editor.putBoolean("showHelp", this.showHelp);
		editor.putInt("volumn", this.volumn);
		editor.putString("winnerName", this.winnerName);
		editor.putString("winnerAddr", this.winnerAddr);
		editor.putString("winnerTel", this.winnerTel);
		editor.putString("winnerPostCode", this.winnerPostCode);
		editor.putString("winnerWords", this.winnerWords);
		editor.putBoolean("showNoFishWindow", this.showNoFishWindow);

		editor.putBoolean("showRestHint", this.showRestHint);
		editor.putInt("hintMinutes", this.hintMinutes);
		editor.putString("customMusic", this.customMusic);
		editor.putBoolean("supportShake", this.supportShake);
		editor.putInt("customPictureRotation", this.customPictureRotation);
		editor.putBoolean("showRepeatFeedHint", this.showRepeatFeedHint);
		editor.putInt("shakeSensitivity", this.shakeSensitivity);
		editor.putBoolean("dynamicWater", this.dynamicWater);
		editor.putBoolean("enableNightMode", this.enableNightMode);
		editor.putBoolean("leftyMode2", this.leftyMode);
		editor.putBoolean("fixedFontSize", this.fixedFontSize);
		editor.putBoolean("logined", this.logined);
		// 只有关闭广告时才保存showBanner
		if (this.showBanner == 0) {
			editor.putInt("showBanner", this.showBanner);
		} else {
			// Removing the key, rather than writing 1, makes loadCfg fall back to its default of
			// 1.
			editor.remove("showBanner");
		}
		editor.putInt("redFishRate", this.redFishRate);
		editor.putInt("newUserPrize", this.newUserPrize);
		editor.putFloat("numPerMin", this.numPerMin);
		editor.putBoolean("groupChatRefresh", this.groupChatRefresh);
		editor.putBoolean("weatherEffect", this.weatherEffect);
		editor.putBoolean("realtimeRefreshMessage", this.realtimeRefreshMessage);
		editor.putLong("lastWishUpdateTime", this.lastWishUpdateTime);
		editor.putLong("lastLoginTime", this.lastLoginTime);
		editor.putBoolean("enableWish", this.enableWish);

		// With no current pond, the previously saved "fishPondId" is left in place.
		if (this.curFishPond != null) {
			editor.putInt("fishPondId", this.curFishPond.getId());
		}

		// commit writes synchronously before the second store is updated.
		editor.commit();

		/********* DBPreference *********/
		SharedPreferences.Editor dbEditor = DBPreferenceUtils.getInstance(
				appContext, "SeeBobber").edit();
		// This flag lives only in the DBPreferenceUtils store, with the same "SeeBobber" name, not
		// in SharedPreferences.
		dbEditor.putBoolean("enableTourenyNotify", this.enableTourenyNotify);
		dbEditor.commit();
	}

	public void setAvatarUpload(boolean avatarUpload) {
		this.avatarUpload = avatarUpload;
	}

    public void setBobberMode(int bobberMode) {
        this.bobberMode = bobberMode;
    }

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	/**
	 * Unlike loadCfg, this overload saves the whole config whenever the pond id changes.
	 */
	public void setCurFishPond(FishPond curFishPond) {
		setCurFishPond(curFishPond, true);
	}

	// 依次加载一遍所有鱼塘
	public void setCurFishPondForTest(FishPond curFishPond) {
		int [] fishArr = new int []{
				10001, 10002, 10003, 10004, 10005, 10006, 10007, 10008, 10009,
				10010, 10011, 10012, 10013, 10014, 10015, 10016, 20001, 20002 , 30001, 30002, 30003, 30004};
		// Each pond found becomes current and triggers saveCfg; null results are ignored, so the
		// last pond found stays current.
		for (int pondId : fishArr) {
			FishPond temp = FishPondDB.queryById(appContext, pondId);
			setCurFishPond(temp);
		}
	}

	/**
	 * Calling it twice with the same tourney makes lastTourney equal to curTourney.
	 */
	public void setCurTourney(Tourney curTourney) {
		this.lastTourney = this.curTourney;
		this.curTourney = curTourney;
	}

	@Override
	public void setCustomMusic(String customMusic) {
		this.customMusic = customMusic;
	}

	public void setCustomPictureRotation(int customPictureRotation) {
		this.customPictureRotation = customPictureRotation;
	}

	@Override
	public void setDataUploading(boolean dataUploading) {
		this.dataUploading = dataUploading;
		if (dataUploading) {
			this.dataUploadStartTime = System.currentTimeMillis();
		}
	}

	public void setDynamicWater(boolean dynamicWater) {
		this.dynamicWater = dynamicWater;
	}

	public void setEnableNightMode(boolean enableNightMode) {
		this.enableNightMode = enableNightMode;
	}

	public void setEnableTourenyNotify(boolean enableTourenyNotify) {
		this.enableTourenyNotify = enableTourenyNotify;
	}

	@Override
	public void setEnableWish(boolean enableWish) {
		this.enableWish = enableWish;
	}

	public void setFishhook(int fishhook) {
		this.fishhook = fishhook;
	}

	public void setFixedFontSize(boolean fixedFontSize) {
		this.fixedFontSize = fixedFontSize;
	}

	public void setGroupChatRefresh(boolean groupChatRefresh) {
		this.groupChatRefresh = groupChatRefresh;
	}

	@Override
	public void setHintMinutes(int intervalHours) {
		this.hintMinutes = intervalHours;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setLastTourney(Tourney lastTourney) {
		this.lastTourney = lastTourney;
	}

	@Override
	public void setLastWishUpdateTime(long lastWishUpdateTime) {
		this.lastWishUpdateTime = lastWishUpdateTime;
	}

	public void setLeftyMode(boolean leftyMode) {
		this.leftyMode = leftyMode;
	}

	/**
	 * Logging out resets showBanner to 1 and newUserPrize to 0 in memory only; the next saveCfg
	 * then removes "showBanner".
	 */
	public void setLogined(boolean logined) {
		this.logined = logined;
		if (!logined) { // 清空数据
			setShowBanner(1);
			setNewUserPrize(0);
		}

	}

	@Override
	public void setMaskBkMusic(boolean maskBkMusic) {
		this.maskBkMusic = maskBkMusic;
	}

	@Override
	public void setMaskMusic(boolean maskMusic) {
		this.maskMusic = maskMusic;
	}

	public void setMaskMusicType(int maskMusicType) {
		this.maskMusicType = maskMusicType;
	}

	@Override
	public void setMaskVibrator(boolean maskVibrator) {
		this.maskVibrator = maskVibrator;
	}

	public void setNewUserPrize(int newUserPrize) {
		this.newUserPrize = newUserPrize;
	}

	public void setNumPerMin(float numPerMin) {
		this.numPerMin = numPerMin;
	}

	public void setRealtimeRefreshMessage(boolean realtimeRefreshMessage) {
		this.realtimeRefreshMessage = realtimeRefreshMessage;
	}

	public void setRedFishRate(int redFishRate) {
		this.redFishRate = redFishRate;
	}

	public void setShakeSensitivity(int shakeSensitivity) {
		this.shakeSensitivity = shakeSensitivity;
	}

	public void setShowBanner(int showBanner) {
		this.showBanner = showBanner;
	}

	public void setShowHelp(boolean showHelp) {
		this.showHelp = showHelp;
	}

	@Override
	public void setShowNoFishWindow(boolean showNoFishWindow) {
		this.showNoFishWindow = showNoFishWindow;
	}

	public void setShowRepeatFeedHint(boolean showRepeatFeedHint) {
		this.showRepeatFeedHint = showRepeatFeedHint;
	}

	@Override
	public void setShowRestHint(boolean showRestHint) {
		this.showRestHint = showRestHint;
	}

	@Override
	public void setSupportShake(boolean supportShake) {
		this.supportShake = supportShake;
	}

	public void setUserCountry(String userCountry) {
		this.userCountry = userCountry;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public void setUserFightNum(int userFightNum) {
		this.userFightNum = userFightNum;
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
		this.userIdHash = computeUserIdHash();
	}

	@Override
	public void setUserName(String userName) {
		if (userName != null && userName.length() > 20) {
			this.userName = userName.substring(0, 20);
		} else {
			this.userName = userName;
		}
	}

	public void setUserProvince(String userProvince) {
		this.userProvince = userProvince;
	}

	public void setUserQQ(String userQQ) {
		this.userQQ = userQQ;
	}

	public void setUserRegType(int userRegType) {
		this.userRegType = userRegType;
	}

	public void setUserSelfWords(String userSelfWords) {
		this.userSelfWords = userSelfWords;
	}

	@Override
	public void setVolumn(int volumn) {
		this.volumn = volumn;
	}

	public void setWeatherEffect(boolean weatherEffect) {
		this.weatherEffect = weatherEffect;
	}

	@Override
	public void setWinnerAddr(String winnerAddr) {
		this.winnerAddr = winnerAddr;
	}

	@Override
	public void setWinnerName(String winnerName) {
		this.winnerName = winnerName;
	}

	@Override
	public void setWinnerPostCode(String winnerPostCode) {
		this.winnerPostCode = winnerPostCode;
	}

	@Override
	public void setWinnerTel(String winnerTel) {
		this.winnerTel = winnerTel;
	}

	@Override
	public void setWinnerWords(String winnerWords) {
		this.winnerWords = winnerWords;
	}

	public void testChangeUserId() {
		// 测试的时候, 直接更改了userId, 需要此方法保存后, 重启App, 看不用校验userId的场景下, 是否正常.
		this.userId = this.userId + "";
		// Runs the check again without recomputing userIdHash, so a mismatch sends the
		// invalid-user broadcast.
		isValidUserIdMd5();
	}

	/**
	 * A null pond is ignored. The pond is replaced, and saved when isSave is true, only if there
	 * is no current pond or its id differs. Example: setting pond 10002 while 10002 is current
	 * neither replaces the object nor saves.
	 */
	public void setCurFishPond(FishPond curFishPond, boolean isSave) {
		if (curFishPond == null)
			return;
		if (this.curFishPond == null || this.curFishPond.getId() != curFishPond.getId()) {
			this.curFishPond = curFishPond;
			if (isSave)
				saveCfg();
		}
	}



}
