/*
 * Declares the catch-statistics store: current-session counters, per-type fish counts, record
 * fish, daily and weekly totals, paid-day and consecutive-day prize bookkeeping, fish-type lists
 * and cheat marking, with loadCfg, saveCfg and loadDefaultValue for loading and saving.
 * YuDragListener uses it after a landing: isEnoughPaidFarm gates pond type 4,
 * refreshAllFishMaxWeight runs for unconfirmed bet-pond catches, and getMaxFishWeight with
 * setMaxFish records a new heaviest fish.
 */
package velnelia.fishgame.game.intf;

import java.util.List;

import velnelia.fishgame.game.data.CurFishData;
import velnelia.fishgame.game.data.FishTypeDetailData;
import velnelia.fishgame.game.data.FishTypeItem;
import velnelia.fishgame.game.data.GameData;
import velnelia.fishgame.game.data.TourneyResultLocal;

/**
 * 数据管理类接口
 */
public interface DataManagerIntf {
    // -- 基础数据
    int getCurTakeNum();
    int getCurTakeOkNum();
    int getCurFishNum();
    int getCurWeightNum();
    // 获取当前最大鱼种
    int getCurMaxFishType();
    // 获取当前最大鱼的重量
    int getCurMaxFishWeight();
    // 获取某种鱼的数量
    int getEveryFishNum(int fishType);
    // 获取所有鱼数
    int[] getAllFish();

    /**
     * The two setters take their arguments in different orders: setMaxFish takes weight then type,
     * and setCurMaxFish takes type then weight. Swapped ints still compile without any warning.
     */
    void setMaxFish(int weight, int fishType);
    void setCurMaxFish(int type, int weight);
    void setCurTakeOkNum(int num);

    int getAllScore();

    boolean dataIsValid(String md5);
    void spendMoney(int waked);
    /**
     * YuDragListener passes the landed fish's weight as this int argument, and a false result only
     * shows the coin dialog.
     */
    boolean isEnoughPaidFarm(int waked);
    void resetCount();
    boolean isDataSend();
    void setDataSend(boolean isDataSend);

    long getWeightNum();

    int getFishNum();

    // ---------------------------------------------------------
    void loadCfg();

    void saveCfg();

    void loadDefaultValue();

    long getUpdateTime();

    void setUpdateTime(long updateTime);

    void loadValue(GameData gameData);

    void setDayHavePaid(int waked);

    long getFirstDay();
    void setFirstDay(long firstDay);

    long[] getTodayGains();

    boolean prizeScore(int score);

    boolean isDayHavePaid(long day, int isMarkCheater);

    long getDayWeight(long day);

    void refreshFishData(boolean update, int fishType, int weight);

    long getLastGroupChatQueryTime(int time);
    void setLastGroupChatQueryTime(int unused, long time);

    void setFirstDayPaid();

    boolean isFirstDayPaid();

    long getNoMoneyPaidDay();

    void setNoMoneyPaidToday();

    boolean shouldContinuousDayAward(int dayId);

    int getContinuePrizeDayNum(long dayId);

    boolean haveGetContinuePrize(long day);

    /**
     * Takes weight first, then fish type, in the same order as setMaxFish.
     */
    void refreshAllFishMaxWeight(int weight, int fishType);

    void setHaveGetContinuePrize(long day, int continuousDayNum, int prizeScore);

    void markCheater(int messageTag, String message);

    // -- 周数据
    // 获取上周渔获数
    int getLastWeekFishNum();
    // 获取上周渔获重量
    int getLastWeekFishWeight();
    // 获取本周开始时间
    int getWeekStartTime();
    // 获取本周渔获数
    int getWeekFishNum();
    // 获取本周渔获重量
    int getWeekFishWeight();

    void loadWeekDefaultValue();

    void refreshTourneyData(boolean needInsert, int pondType, int waked, boolean dataDirty);

    CurFishData getCurFishData();

    void updateFishTimer(int fishType);

    void addTodayWeight(int fishType, int weight);

    int getLastSort();

    void setLastSort(int sort);

    // 卖鱼
    void sellFish(int fishType, int even, int fishCount);

    // 获取最大鱼种及重量
    int getMaxFishType();
    /**
     * YuDragListener compares a landed fish's weight against this value with a strict
     * greater-than, so a tie never replaces the record.
     */
    int getMaxFishWeight();
    String getLastWeekRange();

    FishTypeDetailData getFishTypeDetailData();

    FishTypeItem getFishTypeData(int fishType);

    void setFishList(List<FishTypeItem> fishTypeItemList);

    List<FishTypeItem> getFishList();

    TourneyResultLocal getCurTourneyResultLocal();
}
