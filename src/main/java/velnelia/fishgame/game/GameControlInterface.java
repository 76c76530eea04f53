/*
 * Calls the host activity makes into the fishing screen: refreshing bars and gear icons, passing
 * messages, weather and wishes, and reading or setting the screen state and pause flags.
 * SeeBobberGame.getGameControlInterface hands it out only while the current screen implements it
 * and returns null otherwise, so each call site needs a null check.
 */
package velnelia.fishgame.game;

import velnelia.fishgame.game.data.GroupMessage;
import velnelia.fishgame.game.data.WeatherData;
import velnelia.fishgame.network.data.wish.WishMessage;

/**
 * Activity 对游戏界面的控制接口
 */
public interface GameControlInterface {
    void addGroupMessage(GroupMessage message);

    void clickYugan();

    void doFeedLureNoHint(int lureId);

    int getState();

    void initStage();

    boolean isActivityPaused();

    boolean isShowingGroupMessage();

    void refreshGearIcon();

    void refreshLineSet();

    void refreshTopBar();

    void refreshYuGan();

    void relayoutGroupMessage();

    void resetGoodsTimer();

    void resetHealthNotifyTimer();

    void setActivityPaused(boolean paused);

    void setNewGroupMessageNum(int num);

    void setNewMessageNum(int num);

    void setPhoneTimeDiff(long ms);

    void setShakePaused(boolean paused);

    void setState(int state);

    void showRoulette(int lotteryType);

    void showWishMessage(WishMessage message);

    void updateGearStatus();

    void updateWeather(WeatherData weatherData);

    void userGear(int gearId);
}
