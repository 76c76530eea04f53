package velnelia.fishgame.game.screen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.GameConsts;
import velnelia.fishgame.game.GameControlInterface;
import velnelia.fishgame.game.actor.ChaoWangActor;
import velnelia.fishgame.game.actor.ChatNumActor;
import velnelia.fishgame.game.actor.ChatViewActor;
import velnelia.fishgame.game.actor.GearIconActor;
import velnelia.fishgame.game.actor.LabelBgActor;
import velnelia.fishgame.game.actor.LineSetActor;
import velnelia.fishgame.game.actor.MessageNumActor;
import velnelia.fishgame.game.actor.NightMaskActor;
import velnelia.fishgame.game.actor.NightMaskLightActor;
import velnelia.fishgame.game.actor.PlayerNumActor;
import velnelia.fishgame.game.actor.RainActor;
import velnelia.fishgame.game.actor.RouletteActor;
import velnelia.fishgame.game.actor.WaitingTimerActor;
import velnelia.fishgame.game.actor.WeatherActor;
import velnelia.fishgame.game.actor.WishActor;
import velnelia.fishgame.game.actor.YuActor;
import velnelia.fishgame.game.actor.YuGanActor;
import velnelia.fishgame.game.actor.YuXianActor;
import velnelia.fishgame.game.actor.base.AnimatedActor;
import velnelia.fishgame.game.actor.base.FuPiaoActor;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.PondTicket;
import velnelia.fishgame.game.data.WeatherData;
import velnelia.fishgame.game.data.fishgear.Bobber;
import velnelia.fishgame.game.data.fishgear.Hook;
import velnelia.fishgame.game.data.fishgear.Rod;
import velnelia.fishgame.game.helper.DayNightHelper;
import velnelia.fishgame.game.intf.ServerTimeIntf;
import velnelia.fishgame.game.utils.GearUtils;
import velnelia.fishgame.manager.WeatherHelper;
import velnelia.fishgame.network.data.wish.WishMessage;

public class GameScreen extends BaseScreen implements GameControlInterface {

    static class YuActorPool extends Pool<YuActor> {

        public YuActorPool() {
        }

        @Override
        protected YuActor newObject() {
            // New pool objects start hidden; spawnJumpingYu shows them after obtain().
            YuActor yu = new YuActor(0, 30);
            yu.setVisible(false);
            return yu;
        }
    }

    private static final int STATE_DKCP = 1;
    private static final int STATE_USE_GEAR = 2;
    private static final int STATE_USE_YARD = 3;
    private static final int STATE_TOURNEY = 4;
    private static final int STATE_FISH_BET = 5;
    private static final int RAIN_IDLE = 0;
    private static final int RAIN_BEGIN = 1;
    private static final int RAIN_RAINING = 2;
    private static final int RAIN_AFTER = 3;
    private static final int RAIN_FINISH = 4;
    private static final int CALL_TIME_TIMES = 3600;
    private boolean bgReady = false;
    private Music rainMusic = null;
    private boolean isLoading = false;
    private boolean activityPaused = false;
    private int state = -1;
    private long goodsTimerMillis = 0;
    private int curPondId = -1;
    private float fishStarTimer = 0.0f;
    /**
     * 1800000 ms is 30 minutes.
     */
    private long tourneyDuration = 1800000; // 比赛持续时间（单位：毫秒）
    private int minSpawnDelay = 180;
    private int maxSpawnDelay = 8 * 60;
    /**
     * This is an int from 0 to minSpawnDelay (180) inclusive, picked once per screen.
     */
    private int fishStarRandomOffset = MathUtils.random(minSpawnDelay);
    private int feedDurationSeconds = 15 * 60;
    private int feedIntervalSeconds = 60;
    private int hourSeconds = CALL_TIME_TIMES;
    private int lowWeightThreshold = 10;
    private long lastFishTime = 0;
    private float centerX;
    private float centerY;
    private boolean hasPendingLayout = false;
    private int rainState = RAIN_IDLE;
    private int curStageId = -1;
    private long mRainWaitTimer = 0; // 雨前等待时长
    private long mRainingTimer = 0; // 雨中等待时长
    private long mRainAfterTimer = 0; // 雨后等待时长
    private int mRainDuration = 0; // 本次降雨时长
    private boolean recoverCheck = false;
    private int recoverTimer = 0;
    private long lastRefreshMs = 0;
    private Group nightMaskGroup;
    private Label hintLabel;
    private GearIconActor[] gearIcons;
    private Image adjustGearButton;
    private AnimatedActor animActor1;
    private ChatNumActor chatNumActor;
    private MessageNumActor messageNumActor;
    private ChaoWangActor chaoWangActor;
    private WeatherData weatherData;
    private LineSetActor lineSetActor;
    private RainActor rainActor;
    private ChatViewActor chatViewActor;
    private NightMaskLightActor nightMaskLightActor;
    private NightMaskActor nightMaskActor;
    private LabelBgActor labelBgActor;
    private RouletteActor rouletteActor;
    private WeatherActor weatherActor;
    private WishActor wishActor;
    private YuGanActor yuGanActor;
    private FuPiaoActor fuPiaoActor;
    private YuXianActor yuXianActor;
    private Group yuGroup;
    private YuActor yuActor;
    private long tourneyStartTime; // 比赛开始时间
    private YuActorPool yuActorPool; // 跳出来的鱼对象池
    private Group rouletteGroup;
    private Image coverImage;
    private int fishCatchCount;

    private GearIconActor.OnIconClickListener gearClickListener;
    private Group waitingGroup;
    private WaitingTimerActor waitingTimer;
    private PlayerNumActor playerNumActor;
    private Runnable pendingTask;
    private Runnable delayedTask;
    private Sound chimeSound;

    @Override
    public void refreshYuGan() {
        Bobber bobber = gearManager().getEquippedBobber();
        boolean changeYu = false;
        // Switching to or from bobber style 7 forces the rod to be set again below, even when the
        // rod id has not changed.
        if (yuGanActor.isBobberSeven() != (bobber.bobberStyle == 7)) {
            yuGanActor.setBobberSeven(bobber.bobberStyle == 7);
            changeYu = true;
        }

        Gdx.app.log("seebobber", "State: " + getState());
        if (getState() == GameScreen.STATE_USE_GEAR) {
            // A broken line takes priority over a broken rod when choosing the rod state.
            if (gearManager().isLineBroken()) {
                Gdx.app.log("seebobber", "yugan isLineBroken");
                yuGanActor.setState(8);
            } else if (gearManager().isRodBroken()) {
                Gdx.app.log("seebobber", "yugan isYuganBroken");
                yuGanActor.setState(9);
            } else {
                Gdx.app.log("seebobber", "yugan idle");
                yuGanActor.setState(1);
            }
        }

        Rod rod = getEquippedRod2();
        // With no rod equipped and no broken rod, layout is skipped entirely. A broken rod falls
        // back to gear 3001 so it can still be drawn.
        if (rod == null) {
            if (!gearManager().isRodBroken()) {
                return;
            }
            rod = (Rod) gearManager().getGearById(3001);
            yuGanActor.setRod(rod);
        }

        Gdx.app.log("seebobber", String.format("yuganId: %d", rod.id));
        if (rod.id != yuGanActor.getRod().id || changeYu) {
            yuGanActor.setRod(rod);
        }

        updateFuPiaoPosition();
        fuPiaoActor.setPosition(centerX, centerY);
        yuActor.setMaskPos(centerX, centerY);
        nightMaskLightActor.setCenter(centerX, centerY);
        float linePosX;
        // In lefty mode the line anchor sits half a rod width from the left edge. Otherwise it is
        // mirrored against a 1080-wide layout.
        if (configManager().isLeftyMode()) {
            linePosX = yuGanActor.getWidth() / 2;
        } else {
            linePosX = 1080.0f - yuGanActor.getWidth() / 2;
        }
        float linePosY = yuGanActor.getHeight() * 0.9300948f;
        yuXianActor.setPosition(linePosX, linePosY);

        // lineSetActor receives the bobber-line adjust point in the same coordinates as the rod's
        // position, passed through setSize.
        float lineEndX = yuGanActor.getAdjustBobberLinePosX() + yuGanActor.getX();
        float lineEndY = yuGanActor.getAdjustBobberLinePosY() + yuGanActor.getY();
        lineSetActor.setSize(lineEndX, lineEndY);
    }

    @Override
    public void relayoutGroupMessage() {
        chatViewActor.relayoutItems();
    }

    @Override
    public void render(float deltaTime) {
        super.render(deltaTime);

        // Every state branch below dereferences these actors, so nothing runs until all of them
        // exist.
        if (nightMaskGroup != null && nightMaskLightActor != null
            && nightMaskActor != null && yuXianActor != null
            && playerNumActor != null) {

            // USE_GEAR falls through into DKCP on purpose: it does everything DKCP does, plus
            // applyNightBobber first.
            switch (getState()) {
                case STATE_USE_GEAR:
                    applyNightBobber();
                    // falls through
                case STATE_DKCP:
                    if (configManager().isEnableNightMode() && DayNightHelper.isNight(serverTime().getServerNow())) {
                        updateNightLight();
                    }
                    updateShake(deltaTime);
                    onPondChanged();
                    updateFishStars(deltaTime);
                    updateRain(deltaTime);

                    if (hasTourney()) {
                        // Elapsed time uses server time on both sides, so changing the phone clock
                        // does not shorten or extend a tourney.
                        long elapsed = serverTime().getServerNow() - tourneyStartTime;
                        if (elapsed >= tourneyDuration) {
                            Gdx.app.log("seebobber", String.format("Stop tourney: %d, %d, %d, %d", serverTime().getServerNow(), tourneyStartTime, elapsed, tourneyDuration));
                            endTourney();
                        }
                    }

                    FishPond pond = configManager().getCurFishPond();
                    // Pond type 5 needs a valid ticket. Once the ticket is missing or its expire
                    // time is reached, the bet is ended from inside the frame loop.
                    if (pond.getPondType() == 5) {
                        PondTicket ticket = getTicketManager2().queryTicketValid(pond);
                        if (ticket == null) {
                            Gdx.app.log("seebobber", "render: ticket is null, end bet");
                            endBet();
                        } else {
                            if (serverTime().getServerNow() >= ticket.getExpireTime()) {
                                Gdx.app.log("seebobber", "render: ticket is expired, end bet");
                                endBet();
                            }
                        }
                    }

                    if (configManager().isEnableNightMode()) {
                        nightMaskGroup.setVisible(DayNightHelper.isNight(serverTime().getServerNow()));
                        nightMaskLightActor.setCenter(centerX, centerY);
                        nightMaskLightActor.setColor(1, 1, 1, getDayNightBrightness());
                        nightMaskActor.setColor(1, 1, 1, getDayNightBrightness());
                    } else {
                        nightMaskGroup.setVisible(false);
                    }
                    refreshGearTimer();
                    break;
                case STATE_TOURNEY:
                    onPondChanged();
                    playerNumActor.setPlayerNum(gameInterface().getTourneyPlayerNum());
                    break;
                case STATE_USE_YARD:
                    if (configManager().isEnableNightMode()) {
                        nightMaskGroup.setVisible(DayNightHelper.isNight(
                            serverTime().getServerNow()));
                        nightMaskLightActor.setColor(1, 1, 1, getDayNightBrightness());
                        nightMaskActor.setColor(1, 1, 1, getDayNightBrightness());
                        // The light centre is never allowed above half the stage height. The
                        // target is chosen by priority: line target first, then the visible fish,
                        // then the net unless its fish type is -1 or -2.
                        float centerYMax = stage.getHeight() / 2;
                        if (yuXianActor.isVisible()) {
                            Vector2 pos = yuXianActor.getTargetPos();
                            nightMaskLightActor.setCenter(pos.x, Math.min(pos.y, centerYMax));
                        } else if (yuActor.isVisible()) {
                            nightMaskLightActor.setCenter(yuActor.getX(), Math.min(yuActor.getY(), centerYMax));
                        } else if (chaoWangActor.isVisible() && chaoWangActor.getYuType() != -1 && chaoWangActor.getYuType() != -2) {
                            // The net is lit at a quarter of its width from the left and four
                            // fifths of its height from the bottom.
                            nightMaskLightActor.setCenter(
                                chaoWangActor.getX() + chaoWangActor.getWidth() / 4,
                                Math.min(chaoWangActor.getY() + chaoWangActor.getHeight() * 4 / 5, centerYMax)
                            );
                        }
                    } else {
                        nightMaskGroup.setVisible(false);
                    }
                    refreshGearTimer();
                    break;
                case STATE_FISH_BET:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void resetGoodsTimer() {
        goodsTimerMillis = System.currentTimeMillis();
    }

    @Override
    public void resetHealthNotifyTimer() {
        // The countdown goes back to CALL_TIME_TIMES (3600).
        hourSeconds = CALL_TIME_TIMES;
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        layoutActors();
    }

    @Override
    public void resume() {
        super.resume();
        playBackgroundMusic2();

        // The background is only reloaded once it has been marked ready.
        if (bgReady) {
            loadBackground2();
        }
        Gdx.app.log("seebobber", "resume");
        Gdx.app.log("seebobber", String.format("actorBg scale x: %f, y: %f", animActor1.getScaleX(), animActor1.getScaleY()));
    }

    void spawnJumpBatch() {
        // fishType is 0, 1 or 2 and count is 1 to 4, both inclusive. Every fish in one batch
        // shares a type.
        int fishType = MathUtils.random(2);
        int count = MathUtils.random(3) + 1;
        for (int i = 0; i < count; i++) {
            spawnJumpingYu(fishType);
        }
    }

    public ServerTimeIntf serverTime() {
        return gameInterface().getServerTime();
    }

    @Override
    public void setActivityPaused(boolean paused) {
        activityPaused = paused;
        // Unpausing zeroes goodsTimerMillis, whereas resetGoodsTimer sets it to the current
        // wall-clock time.
        if (!paused) {
            goodsTimerMillis = 0;
        }
    }

    @Override
    public void setNewGroupMessageNum(int num) {
        chatNumActor.setNum(num);
    }

    @Override
    public void setNewMessageNum(int num) {
        messageNumActor.setVisible(true);
        messageNumActor.setNum(num);
        // The layout is redone after the badge is made visible.
        layoutActors();
    }

    @Override
    public void setPhoneTimeDiff(long ms) {
        lastRefreshMs = ms;
        Gdx.app.log("seebobber", String.format("setPhoneTimeDiff: %d", ms));
    }

    @Override
    public void setShakePaused(boolean paused) {
        isLoading = paused;
    }

    @Override
    public void setState(int value) {
        // Repeating the current state does nothing. A real change first resets the stage and every
        // actor, so each case below only sets what differs from that baseline.
        if (state != value) {
            Gdx.app.log("seebobber", String.format("GameScreen.setState(): %d", value));
            state = value;
            initStage();
            resetActorStatus();
            nightMaskLightActor.setShowBait(true);
            switch (value) {
                case STATE_DKCP:
                    yuGanActor.setVisible(true);
                    adjustGearButton.setVisible(false);
                    break;
                case STATE_USE_GEAR:
                    updateGearStatus();
                    adjustGearButton.setVisible(true);
                    waitingGroup.setVisible(false);
                    // The rest dialog is not shown while shake is paused through setShakePaused.
                    if (!isLoading) {
                        gameInterface().showRestDialog();
                    }
                    gameInterface().showFirstDayPaidDialog();
                    yuGanActor.setVisible(true);
                    yuGanActor.setTouchable(Touchable.enabled);
                    showNewUserHints();

                    // The guide is only shown on the first two runs: guide 1 when the run count is
                    // 0, guide 4 when it is 1.
                    if (getStageManager3().getRunTimes() == 0) {
                        showGuide2(1);
                    } else if (getStageManager3().getRunTimes() == 1) {
                        showGuide2(4);
                    }
                    break;
                case STATE_USE_YARD:
                    yuGanActor.setVisible(true);
                    yuXianActor.setVisible(true);
                    nightMaskLightActor.setShowBait(false);
                    break;
                case STATE_TOURNEY:
                    waitingGroup.setVisible(true);
                    waitingTimer.setVisible(true);
                    coverImage.setVisible(true);
                    hintLabel.setVisible(false);
                    break;
                case STATE_FISH_BET:
                    hintLabel.setVisible(true);
                    coverImage.setVisible(true);
                    waitingTimer.setVisible(false);
                    waitingGroup.setVisible(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showRoulette(int type) {
        Assets.sndWheel.play();
        rouletteGroup.setVisible(true);
        rouletteActor.resetStatus();
        rouletteActor.setType(type);
    }

    @Override
    public void showWishMessage(WishMessage wish) {
        wishActor.showWish(wish);
    }

    void spawnJumpingYu(int fishType) {
        // MathUtils.random(200) is an int from 0 to 200 inclusive, so x spans centerX - 225 to
        // centerX + 225 (0 * 2.25 up to 200 * 2.25 = 450). y spans centerY + 225 to centerY + 450,
        // always above the float.
        float jumpingPosX = centerX - 225.0f + MathUtils.random(200) * 2.25f;
        float jumpingPosY = centerY + 225.0f + MathUtils.random(100) * 2.25f;
        Gdx.app.log("seebobber", String.format("Jumping pos: (%f, %f), fishType: %d", jumpingPosX, jumpingPosY, fishType));

        // Pooled actors come back with the previous jump's position, type, scale and rotation, so
        // every one of these is set again before the jump starts.
        final YuActor jumpingYu = yuActorPool.obtain();
        jumpingYu.setVisible(true);
        jumpingYu.setPosition(jumpingPosX, jumpingPosY);
        jumpingYu.setMaskPos(jumpingPosX, jumpingPosY);
        jumpingYu.setMasked(true);
        yuGroup.addActor(jumpingYu);

        // Type 0 falls to the default branch and is the only larger fish (scale 0.6).
        switch (fishType) {
            case 1:
                jumpingYu.setYuType(0);
                jumpingYu.setScale(0.3f);
                break;
            case 2:
                jumpingYu.setYuType(5);
                jumpingYu.setScale(0.3f);
                break;
            default:
                jumpingYu.setYuType(2);
                jumpingYu.setScale(0.6f);
                break;
        }
        jumpingYu.setRotation(0.0f);
        jumpingYu.setFrameDuration(0.06f);

        // After the random delay, the zero-duration moveTo and rotateTo snap the fish back to its
        // start. The arc then rises 112.5 in 0.5 s and drops 112.5 in 0.45 s, so it lands at its
        // start height 33.75 to the right.
        jumpingYu.addAction(
            Actions.sequence(
                Actions.delay(MathUtils.random(0.5f)),
                Actions.moveTo(jumpingPosX, jumpingPosY),
                Actions.rotateTo(0.0f),
                Actions.parallel(
                    Actions.sequence(
                        Actions.run(() -> {
                            // getX/getY are read when the action runs, so this burst is at the
                            // take-off point and the later one is at the landing point.
                            spawnBurst(jumpingYu.getX(), jumpingYu.getY(), 4, 0.5f);
                        }),
                        Actions.moveBy(22.5f, 112.5f, 0.5f, Interpolation.pow4Out),
                        Actions.moveBy(11.25f, -112.5f, 0.45f, Interpolation.slowFast),
                        Actions.run(() -> {
                            spawnBurst(jumpingYu.getX(), jumpingYu.getY(), 4, 0.5f);
                            addRippleEffect(jumpingYu.getX(), jumpingYu.getY(), 0.2f);
                        })
                    ),
                    Actions.rotateTo(-20.0f, 0.5f)
                ),
                Actions.visible(false),
                Actions.run(() -> {
                    jumpingYu.remove();
                    yuActorPool.free(jumpingYu);
                })
            )
        );

    }

    /**
     * MathUtils.random(a, b) is inclusive. Each phase counts calls to updateRainTimer in multiples
     * of 60; for example, a wait of 3 gives 180 and a duration of 10 gives 600.
     */
    void prepareRain() {
        if (weatherData != null && weatherData.weatherValid && weatherData.rain != 0) {
            rainState = RAIN_BEGIN;
            mRainWaitTimer = MathUtils.random(1, 5) * 60;
            mRainDuration = MathUtils.random(2, 10);
            mRainingTimer = mRainDuration * 60;
            mRainAfterTimer = MathUtils.random(30, 50) * 60;
            rainActor.setRainGrade(weatherData.rain);
        } else {
            rainState = RAIN_IDLE;
            mRainWaitTimer = 0;
            mRainingTimer = 0;
            mRainAfterTimer = 0;
            mRainDuration = 0;
        }
        Gdx.app.log("seebobber", String.format("prepareRain: mWeatherState: %d, mRainWaitTimer: %d, mRainDuration: %d, mRainingTimer: %d, mRainAfterTimer: %d", rainState, mRainWaitTimer, mRainDuration, mRainingTimer, mRainAfterTimer));
    }

    @Override
    public void updateGearStatus() {
        Gdx.app.log("seebobber", String.format("updateGearStatus(): "));
        Hook hook = gearManager().getEquippedHook();
        int hookFishNum = gearManager().getGearFishNum(hook.id);
        // The hook counts as dull once its caught-fish count reaches hookDullFishNum. The icons
        // are ordered hook, line, bobber, rod.
        gearIcons[0].setBroken(hookFishNum >= hook.hookDullFishNum);
        gearIcons[1].setBroken(gearManager().isLineBroken());
        gearIcons[2].setBroken(gearManager().isBobberNeedChange()); // bobber
        gearIcons[3].setBroken(gearManager().isRodBroken()); // rod
        for (GearIconActor i : gearIcons) i.updateDurability();
    }

    @Override
    public void updateWeather(WeatherData weather) {
        Gdx.app.log("seebobber", String.format("updateWeather: %s", weather.toString()));
        // New weather is ignored while a rain cycle is still running, so its counters and rain
        // grade are not replaced halfway through.
        if (isRaining()) {
            Gdx.app.log("seebobber", "Raining process is not stopped, NOT update weather.");
            return;
        }
        weatherData = weather;
        weatherActor.setVisible(weatherData.weatherValid);
        if (weatherData.weatherValid) {
            String text = WeatherHelper.getWeatherFullText(weatherData);
            weatherActor.setText(text);
        } else {
            weatherActor.setText("weatherActor");
        }

        prepareRain();
        curStageId = -1;
    }

    @Override
    public void userGear(int gearId) {
        // Only gear in category 6000 is handled. The first 6000 slot that has this gear equipped
        // is the one fed, and other categories are ignored.
        int category = GearUtils.getCategoryId(gearId);
        if (category == 6000) {
            for (int id : GameConsts.gearSlots) {
                if (GearUtils.getCategoryId(id) == 6000) {
                    int using = gearManager().getGearEquipped(id);
                    if (using == gearId) {
                        feedLure(id);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Each call takes one tick off the current phase's counter. The phase advances when the
     * counter reaches zero or below. RAIN_FINISH stays put until prepareRain starts a new cycle.
     */
    void updateRainTimer() {
        switch (rainState) {
            case RAIN_IDLE:
                break;
            case RAIN_BEGIN:
                if (--mRainWaitTimer <= 0) {
                    Gdx.app.log("seebobber", "rainTimer: begin raining");
                    rainState = RAIN_RAINING;
                    boolean isMuted = configManager().isMaskMusic();
                    // Rain music only starts when music is not masked, but it is stopped at the
                    // end of rain either way.
                    if (!isMuted) {
                        Gdx.app.log("seebobber", "rainTimer: play rain music");
                        rainMusic.play();
                    }
                }
                break;
            case RAIN_RAINING:
                if (--mRainingTimer <= 0) {
                    Gdx.app.log("seebobber", "rainTimer: stop raining");
                    rainState = RAIN_AFTER;
                    rainMusic.stop();
                }
                break;
            case RAIN_AFTER:
                if (--mRainAfterTimer <= 0) {
                    Gdx.app.log("seebobber", "rainTimer: stop after raining");
                    rainState = RAIN_FINISH;
                }
                break;
            case RAIN_FINISH:
                break;
        }
        // The overlay is refreshed on every call, whatever the rain phase.
        updateRainOverlay();
    }
}
