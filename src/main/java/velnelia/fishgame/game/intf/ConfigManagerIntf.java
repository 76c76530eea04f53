/*
 * Declares the configuration store as getter and setter pairs for user identity, sound, vibration,
 * volume, night and lefty modes, the current pond and tourney, prize-winner contact fields and
 * several numeric tuning values. loadCfg and saveCfg take no arguments, so an implementation keeps
 * the values itself between those calls. YuDragListener reads isLeftyMode to mirror the net and
 * fish positions, isMaskMusic to skip the catch sound, and getCurFishPond to test for pond type 4.
 */
package velnelia.fishgame.game.intf;

import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.Tourney;

/**
 * 配置数据管理类接口
 */
public interface ConfigManagerIntf {
    // 音乐模式
    int MUSIC_DEFAULT = 0;
    /**
     * Like MUSIC_DEFAULT, this interface field is implicitly public static final, so both codes
     * are compile-time constants copied into callers, and changing one means recompiling them.
     */
    int MUSIC_NATURE = 1;

    String getUserName();
    void setUserName(String userName);

    // 用户信息
    boolean isLogined();
    String getUserId();
    void setUserId(String userId);

    long getLastWishUpdateTime();
    void setLastWishUpdateTime(long lastWishUpdateTime);

    boolean isEnableNightMode();

    // 音乐、振动、音量等
    boolean isMaskMusic();
    void setMaskMusic(boolean mask);

    int getVolumn();
    void setVolumn(int volumn);

    boolean isMaskVibrator();
    void setMaskVibrator(boolean mask);

    int getMaskMusicType();
    String getCustomMusic();
    void setCustomMusic(String path);

    boolean isMaskBkMusic();
    void setMaskBkMusic(boolean mask);

    boolean isDataUploading();
    void setDataUploading(boolean isDataUploading);

    boolean isShowRepeatFeedHint();

    // 当前渔场信息
    FishPond getCurFishPond();
    Tourney getCurTourney();

    String getWinnerName();
    void setWinnerName(String name);
    String getWinnerTel();
    void setWinnerTel(String tel);
    String getWinnerPostCode();
    void setWinnerPostCode(String code);
    String getWinnerAddr();
    void setWinnerAddr(String addr);
    String getWinnerWords();
    void setWinnerWords(String words);

    boolean isRealtimeRefreshMessage();

    boolean isEnableWish();
    void setEnableWish(boolean enable);

    boolean isSupportShake();
    void setSupportShake(boolean isSupportShake);

    void loadCfg();

    void saveCfg();

    boolean isLeftyMode();

    float getSeasonFactor();
    int getBobberMode();
    float getNumPerMin();
    boolean isShowNoFishWindow();
    void setShowNoFishWindow(boolean isShowNoFishWindow);
    int getShakeSensitivity();
    int getRedFishRate();
    int getCustomPictureRotation();
    boolean isDynamicWater();
    int getNewUserPrize();

    boolean isShowRestHint();
    void setShowRestHint(boolean showRestHint);

    int getHintMinutes();
    void setHintMinutes(int hintMinutes);

}
