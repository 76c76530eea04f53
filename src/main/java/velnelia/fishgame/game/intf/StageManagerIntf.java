/*
 * Declares the bite-stage engine. It picks a first or new FishStage from pond, bait, lure, weather
 * factor and line set, and initialises the current values from a stage. It then exposes the
 * current fish type, weight, timing and lure, plus feeding, lure status and take handling.
 * YuDragListener reads getCurFishType and getCurWeight after a landing and checks isValidStageMac;
 * a false result reports cheat code 7 and zeroes the weight.
 */
package velnelia.fishgame.game.intf;

import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.LineSet;
import velnelia.fishgame.game.data.WeatherData;
import velnelia.fishgame.game.data.fishgear.Bait;
import velnelia.fishgame.game.data.fishgear.Bobber;
import velnelia.fishgame.game.data.fishgear.Lure;
import velnelia.fishgame.game.data.fishstage.FishStage;
import velnelia.fishgame.network.data.FishWeightParam;

/**
 * 鱼情阶段管理器接口
 */
public interface StageManagerIntf {
    /**
     * Implicitly static final interface constants naming three take-timing results: 0 on time, 1
     * late, 2 early.
     */
    int TAKE_IS_OK = 0;
    int TAKE_IS_LATE = 1;
    int TAKE_IS_EARLY = 2;

    FishStage getFirstStage(int pond);

    /**
     * 获取新的Stage
     *
     * @param pond        渔场
     * @param bait        饵料
     * @param lure        诱饵
     * @param weatherFish 天气系数
     * @param lineSet     线组
     * @return FishStage
     */
    FishStage getNewStage(FishPond pond, Bait bait, Lure lure, float weatherFish, LineSet lineSet);

    /**
     * 初始化当前计算数值
     *
     * @param stage FishStage
     */
    void initCurStage(FishStage stage, FishPond pond, Bait bait, Lure lure, boolean premium, float weatherFish, WeatherData weather);
    String getCurDesc();
    int getCurTimeBegin();
    int getCurKeyDelay();
    int getCurRanDelay();
    int getCurWeight();
    /**
     * YuDragListener treats a current fish type of 99 as an invalid fish, so its valid flag starts
     * false.
     */
    int getCurFishType();
    String getCurWeightParamJson();
    int getCurLureId();
    int getCurFishFit();

    /**
     * @param fishType 鱼类型
     * @param weight   鱼重量
     * @return true: 数据校验有效
     */
    boolean isValidStageMac(int fishType, int weight);

    int getCurTakeTime();

    int getAwardScore(int fit, int rate, FishPond pond, int premium);

    void loadStages(FishPond pond, Bait bait, Lure lure, Bobber bobber);

    FishWeightParam getCurWeightParam();

    void incRunTimes();

    int getRunTimes();

    void initRandomParam(FishPond pond);

    void loadLureStatus();

    void saveLureStatus();

    /**
     * 饵料是否适合渔场
     *
     * @param pond 渔场
     * @param bait 饵料
     * @return true: 适合
     */
    boolean isBaitFitPond(FishPond pond, Bait bait);

    boolean isFirstTime();

    void setFirstTime(boolean isFirstTime);

    boolean isFeeding(int lureId);

    boolean isFeedValid();

    int getLureDurability();

    void doFeedLure(int qty);

    void resetFeeding();

    void resetCurData();

    void handleTakeAction(FishPond fish, long time, float depth);
}
