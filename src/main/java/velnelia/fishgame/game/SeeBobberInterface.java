/*
 * Host services the game side calls through: the managers behind data, stages, config, user, gear,
 * server time and tickets, localized texts for the screen, and dialogs, hints, reports and uploads
 * that the host shows or sends. The game holds one implementation in SeeBobberGame, set through
 * setGameIntf; getGameIntf returns null until that setter has run.
 */
package velnelia.fishgame.game;

import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.fishgear.BaseGear;
import velnelia.fishgame.game.intf.ConfigManagerIntf;
import velnelia.fishgame.game.intf.DataManagerIntf;
import velnelia.fishgame.game.intf.GearManagerIntf;
import velnelia.fishgame.game.intf.ServerTimeIntf;
import velnelia.fishgame.game.intf.StageManagerIntf;
import velnelia.fishgame.game.intf.TicketManagerIntf;
import velnelia.fishgame.game.intf.UserManagerIntf;
import velnelia.fishgame.network.data.FishWeightParam;

/**
 * 游戏对宿主 Activity 的调用接口
 */
public interface SeeBobberInterface {
    /**
     * Manager getters return interfaces, so the game side works only against the intf contracts
     * and not the host's manager classes.
     */
    DataManagerIntf getDataManager();

    StageManagerIntf getStageManager();

    ConfigManagerIntf getConfigManager();

    UserManagerIntf getUserManager();

    GearManagerIntf getGearManager();

    ServerTimeIntf getServerTime();

    TicketManagerIntf getTicketManager();

    String getTxtClickRod();

    /**
     * Takes the fish type, weight, pond and a score type from the caller to build the catch
     * message as one finished string.
     */
    String getTxtGetFish(int fishType, int fishWeight, FishPond pond, int scoreType);

    String getFishName(int fishType);

    String getTxtChangeRod();

    String getTxtMoveNet();

    String getGuideText(int guideType);

    String getHintText(int hintType);

    void callDoWithGoods(int goodsId, int subGoodsNum);

    boolean isGameTimeout();

    void onSaveLineSet();

    void onLoadLineSet();

    void inputLeadWeight();

    void inputWaterLineLength();

    void onMainTimer();

    void showTakeHintDialog();

    void showNoBaitDialog();

    void showFirstDayPaidDialog();

    void showBaitUnfitDialog();

    void showLineBreakDialog();

    void showYuganBreakDialog();

    void showWeightMaxHint(int weight);

    void showNotifyReplaceGearDialog(int gearType);

    void refreshWeather();

    void checkUserLevelUp();

    void showAdjustBobberDialog();

    void showChangeGearDialog(int gearType);

    void sellBetFish();

    void showFishMaxWeightHint(int fishType, int fishWeight);

    void getGuessTourney();

    void showGuessDialog();

    void showHealthNotify();

    /**
     * Two overloads: one takes format arguments after the hint type, the other takes none.
     */
    void showHintToast(int hintType, Object... args);

    void showHintToast(int hintType);

    /**
     * Takes a count of days and answers yes or no; updateContinuousDayAward takes the same day
     * count together with a coin amount.
     */
    boolean shouldContinuousDayAward(int days);

    void updateContinuousDayAward(int days, int coins);

    void show5DayAwardDialog();

    void showCoinNotEnough();

    void showRepeatFeedHint(int lureId);

    void showRestDialog();

    void showSelectPondDialog();

    void refreshPondUserNum();

    void refreshTourneyPlayerNum();

    void showPondPlayers();

    void showTourneyPlayers();

    void showPondMaxList();

    void showUserFollow();

    void syncServerTimeBet();

    void refreshPondMaxList();

    void reportCheater(int cheatType, String desc);

    void reportGetLuckyCoin(int luckyLevel, int coins);

    void reportPondMax(int fishType, int fishWeight, int lureId, int baitId, FishWeightParam param);

    void syncServerTimePond();

    boolean isGroupChatEnabled();

    void updateGameDuration(int seconds);

    void reportEnterPondData(int type);

    void uploadTourneyDataSlient();

    void uploadTourneyData();

    void showGroupChat();

    void refreshNewMessage();

    void refreshNewGroupMessage();

    void showFarmResults();

    void uploadGameData();

    /**
     * Both take the gear and return a path as text, one for the internal and one for the external
     * location.
     */
    String getInternalGearIconPath(BaseGear gear);

    String getExternalGearIconPath(BaseGear gear);

    int getPondUserNum();

    /**
     * These return Runnables instead of acting, so the caller can attach them to its own buttons
     * and run them later.
     */
    Runnable getGoodsClickListener();

    Runnable getFishDataClickListener();

    Runnable getBackClickListener();

    Runnable getMarketClickListener();

    int getTourneyPlayerNum();

    void refreshWish();

    void refreshGroupChatMessage();
}
