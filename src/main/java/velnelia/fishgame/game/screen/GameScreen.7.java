package velnelia.fishgame.game.screen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.GameControlInterface;
import velnelia.fishgame.game.actor.BirdsActor;
import velnelia.fishgame.game.actor.ChaoWangActor;
import velnelia.fishgame.game.actor.GearIconActor;
import velnelia.fishgame.game.actor.NightLightTimerActor;
import velnelia.fishgame.game.actor.PlayerNumActor;
import velnelia.fishgame.game.actor.RouletteActor;
import velnelia.fishgame.game.actor.WishActor;
import velnelia.fishgame.game.actor.YuActor;
import velnelia.fishgame.game.actor.YuGanActor;
import velnelia.fishgame.game.actor.YuXianActor;
import velnelia.fishgame.game.actor.base.FuPiaoActor;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.WeatherData;
import velnelia.fishgame.game.data.fishstage.FishStage;
import velnelia.fishgame.game.helper.DayNightHelper;
import velnelia.fishgame.game.utils.StringUtils;
import velnelia.fishgame.manager.WeatherHelper;

/**
 * Game screen that runs the fishing loop: per-tick timers, music, and the hook, escape and landing
 * animations.
 */
public class GameScreen extends BaseScreen implements GameControlInterface {
    private int state = -1;

    private InputListener touchListener;
    private Image bgImage;
    private Label guideLabel;
    private Image guideArrowImage;
    private Image bobberLeftImage;
    private Image baitTrayImage;
    private Image bubbleImage;

    private ChaoWangActor chaoWangActor;
    private YuXianActor yuXianActor;
    private YuActor yuActor;
    private WishActor wishActor;
    private BirdsActor birdsActor;
    private NightLightTimerActor nightLightTimerActor;
    private PlayerNumActor playerNumActor2;
    private RouletteActor rouletteActor;
    private FuPiaoActor fuPiaoActor;
    private YuGanActor yuGanActor;

    private Group guideGroup;
    private Group adjustGroup;
    private Group dialogGroup;

    private Music bgMusic = null;

    private Pixmap customBgPixmap;

    private float centerX;
    private float centerY;
    private int tapCount;
    private int reelCount;
    private float dragOffset = 0f;
    private float calmTime = 0f;
    private int feedDurationSeconds = 15 * 60;

    private int comboCount = 0;
    private long biteTime;
    private long lastBiteTime = 0;
    private boolean holdingBobber = false;
    private int curPondId = -1;
    private long tourneyStartTime;
    private long tourneyDuration = 30 * 60 * 1000;
    private int dayTicks = 0;
    /**
     * The first tournament upload is staggered by a random 0 to 180 ticks. After that it repeats
     * every 180.
     */
    private int fishStarRandomOffset = MathUtils.random(180);
    private int bonusCount = 0;
    private int feedIntervalSeconds = 60;
    private int hintCooldown = 0;
    private int hintTicks = 0;
    private int hourSeconds = 60 * 60;
    private int lowWeightThreshold = 10;
    private int fishCatchCount;
    private float accelZ;

    private int ambientTimer = 60;
    private int selectedIndex = -1;
    private long lastFishTime = 0;
    private int pendingCount = 0;
    private long lastTouchTime = 0;

    private int maskMusicIndex = 0;
    private boolean hasStarted = false;

    private Music rainMusic = null;
    private int rainState = 0;
    private long idleStart = 0;

    private boolean feedingInProgress = false;

    private boolean guessing = false;

    private boolean activityPaused = false;

    private boolean catchConfirmed = false;

    private int minSpawnDelay = 180;
    private int maxSpawnDelay = 480;

    private GearIconActor.OnIconClickListener gearClickListener;
    private Runnable fishRunAction;
    private FishStage fishStage;
    private WeatherData weatherData;
    private int fishWeight;
    private boolean bobberActive = false;

    private Runnable fishEscapedListener;

    private void initMusic() {
        int maskMusicType = configManager().getMaskMusicType();

        // 非伪装模式，播放背景音乐
        if (maskMusicType == 0) {
            hasStarted = false;

            String customMusic = configManager().getCustomMusic();
            Gdx.app.log("seebobber", "Background Music: " + customMusic);

            // A custom track is tried only if its absolute path exists. A load failure leaves
            // bgMusic null, so the bundled track is used.
            if (!StringUtils.isEmpty(customMusic)) {
                FileHandle musicFile = Gdx.files.absolute(customMusic);
                if (musicFile.exists()) {
                    try {
                        bgMusic = Gdx.audio.newMusic(musicFile);
                    }
                    catch (Exception e) {
                        // Custom music file is invalid
                        bgMusic = null;
                    }
                }
            }

            if (bgMusic == null) {
                bgMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/bk1.mp3"));
            }

            bgMusic.setLooping(true);
        }

        if (maskMusicType == 1) {
            hasStarted = true;
            maskMusicIndex = randomMaskIndex();
        }

        // Rain music is created only once and reused on later calls, whatever the mask type.
        if (rainMusic == null) {
            rainMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/rain.mp3"));
        }

        rainMusic.setLooping(true);
    }

    private int randomMaskIndex() {
        // Returns 15 to 40 inclusive.
        return MathUtils.random(25) + 15;
    }

    private int randomBiteDelay() {
        // In state 4 the delay is 5 to 10. Otherwise it is 30 to 60, both inclusive.
        if (state == 4) {
            return MathUtils.random(5, 10);
        }
        return MathUtils.random(30, 60);
    }

    /**
     * Each countdown drops by one per call and fires when it reaches zero or below, then reloads
     * its period. Counters that start at 0 fire on the first call.
     */
    private void updateTimers() {
        gearManager().saveGearTimerChanged();

        gameInterface().onMainTimer();

        if (hasTourney()) {
            updateTourneyPlayerNum();

            fishStarRandomOffset--;
            if (fishStarRandomOffset <= 0) {
                Gdx.app.log("seebobber", "getGameIntf().uploadGameData()");
                gameInterface().uploadGameData();
                fishStarRandomOffset = 180;
            }
        } else {
            updatePlayerNum();
        }

        playNatureSound();

        dayTicks--;
        if (dayTicks <= 0) {
            syncServerTime();
            dayTicks = 60;
        }

        // These two counters pace the bet-data and second game-data uploads, every 180 and 480
        // calls.
        minSpawnDelay--;
        if (minSpawnDelay <= 0) {
            uploadBetGameData();
            minSpawnDelay = 180;
        }

        maxSpawnDelay--;
        if (maxSpawnDelay <= 0) {
            uploadGameData2();
            maxSpawnDelay = 480;
        }

        bonusCount--;
        if (bonusCount <= 0) {
            // Group chat is refreshed while it is showing, otherwise only the new-message
            // indicator.
            if (isShowingGroupMessage())
                gameInterface().refreshGroupChatMessage();
            else
                gameInterface().refreshNewGroupMessage();
            bonusCount = 60;
        }

        hintCooldown--;
        if (hintCooldown <= 0) {
            gameInterface().refreshNewMessage();
            hintCooldown = 120;
        }

        updateRainTimer();

        updateFeedGearIcons();

        feedDurationSeconds--;
        if (feedDurationSeconds <= 0) {
            gameInterface().refreshWeather();
            feedDurationSeconds = 15 * 60;
        }

        feedIntervalSeconds--;
        if (feedIntervalSeconds <= 0) {
            gameInterface().updateGameDuration(60);
            feedIntervalSeconds = 60;
        }

        hourSeconds--;
        dataManager().updateFishTimer(1);

        hintTicks--;
        if (hintTicks <= 0) {
            gameInterface().refreshPondMaxList();
            hintTicks = 60;
        }

        // The countdown is only reset once the wish refresh actually happens
        lowWeightThreshold--;
        if (lowWeightThreshold <= 0 && !activityPaused && bobberActive) {
            gameInterface().refreshWish();
            lowWeightThreshold = 60;
        }

        if (birdsActor != null) {
            // Night counts only when night mode is enabled. Birds act only in daytime, without
            // rain, at location type 0.
            boolean isNight = DayNightHelper.isNight(serverTime().getServerNow()) && configManager().isEnableNightMode();
            FishPond curPond = configManager().getCurFishPond();
            if (!isNight && !isRaining() && curPond.locationType == 0) {
                birdsActor.onTimer();
            }
        }

        ambientTimer--;
        if (ambientTimer <= 0) {
            spawnJumpBatch();
            // The next ambient batch comes after a random 20 to 90 calls.
            ambientTimer = MathUtils.random(20, 90);
        }
    }

    private void playBackgroundMusic() {
        Gdx.app.log("seebobber", "playBackgroundMusic()");
        int maskMusicType = configManager().getMaskMusicType();

        if (maskMusicType == 0) {
            if (!configManager().isMaskBkMusic()) {
                bgMusic.setLooping(true);
                bgMusic.setVolume(0.5f);
                bgMusic.play();
                Gdx.app.log("seebobber", "Playing music");
            }
        }
    }

    /**
     * Plays an escape. The fish bobs at the line target for 10 seconds, then vanishes and the rod
     * goes to state 4.
     */
    private void playFishHeadAnimation() {
        Gdx.app.log("seebobber", "playFishHeadAnimation");
        yuActor.clearActions();
        yuXianActor.clearActions();

        Vector2 yuPos = yuXianActor.getTargetPos();

        // The fish is kept above the bait tray, and out of the scaled bobber image area at the
        // lower left, with a 45 px margin.
        if (yuPos.y < baitTrayImage.getHeight()) {
            yuPos.y = baitTrayImage.getHeight() + 45;
        }
        float maxBobberX = bobberLeftImage.getWidth() * bobberLeftImage.getScaleX();
        if (yuPos.y < bobberLeftImage.getHeight() * bobberLeftImage.getScaleY()
                && yuPos.x < maxBobberX) {
            yuPos.x = maxBobberX + 45;
        }

        // 精灵
        yuActor.setVisible(true);
        yuActor.setPosition(yuPos.x, yuPos.y);
        // 遮罩
        yuActor.setMaskPos(yuPos.x, yuPos.y - 45 / 4.0f);
        yuActor.setMasked(true);

        // Bob the fish up and down while the line follows it
        yuActor.addAction(Actions.repeat(-1,
                Actions.sequence(
                        Actions.parallel(
                                Actions.moveBy(0, 45 / 2.0f, 1.0f),
                                Actions.run(() -> {
                                    yuXianActor.moveToTarget(
                                            yuActor.getX(), yuActor.getY() + 45 / 2.0f, 1.0f);
                                    // Bursts appear at the clamped rest position on every upward
                                    // stroke.
                                    addFeedbackBursts(yuPos.x, yuPos.y - 45 / 4.0f);
                                })
                        ),
                        Actions.parallel(
                                Actions.moveBy(0, -(45 / 2.0f), 1.0f),
                                Actions.run(() -> yuXianActor.moveToTarget(
                                        yuActor.getX(), yuActor.getY() - 45 / 2.0f, 1.0f))
                        )
                )
        ));

        // This runs alongside the endless bobbing. After 10 seconds, clearActions also stops that
        // repeat, then the escape is recorded as no catch.
        yuActor.addAction(Actions.sequence(
                Actions.delay(10),
                Actions.run(() -> {
                    yuActor.clearActions();
                    yuActor.setVisible(false);
                    chaoWangActor.clearActions();
                    chaoWangActor.setVisible(false);
                    yuXianActor.clearActions();
                    yuXianActor.setVisible(false);

                    // These effects use the fish's current position after bobbing, not the clamped
                    // start position.
                    spawnBurst(yuActor.getX(), yuActor.getY(), 4, 1.5f);
                    addRippleEffect(yuActor.getX(), yuActor.getY(), 0.3f);

                    dataManager().refreshFishData(false, 0, 0);
                    yuGanActor.setState(4);

                    if (!configManager().isMaskMusic()) {
                        Assets.sndNoFish.play();
                    }
                })));
    }

    /**
     * Plays the fight: a sound by weight, then a chain of line swings whose count grows with the
     * vibrate level.
     */
    private void playFishMovements() {
        if (!configManager().isMaskMusic()) {
            if (getStageManager3().getCurWeight() > 5000) {
                Assets.sndGetBigFish.play();
            } else {
                Assets.sndFishGo.play();
            }
        }

        // Only the first movement takes this time. Every later movement takes twice as long.
        float duration = getEquippedRod2().rodSlidFishTime * 1.0f;
        yuXianActor.setVisible(true);
        yuXianActor.setTargetPos(centerX, centerY);

        ArrayList<YuXianActor.FishMovement> movements = new ArrayList<>();

        // Type 99 gets one small pull: an angle of 0 to 5 and a scale of 1.0 to 1.2.
        if (getStageManager3().getCurFishType() == 99) {
            float angle = MathUtils.random(5.0f);
            float scale = (MathUtils.random(20.0f) + 100) / 100.0f;
            movements.add(new YuXianActor.FishMovement(angle, scale, duration));
        } else {
            int vibrateLevel = getVibrateLevel(fishWeight);
            // Levels 1 to 6 add 1, 2, 3, 5, 6 and 7 movements. Any other level adds none.
            switch (vibrateLevel) {
                case 1: {
                    float angle = MathUtils.random(30.0f) + 30;
                    float scale = (MathUtils.random(100.0f) + 50) / 100.0f;
                    movements.add(new YuXianActor.FishMovement(angle, scale, duration));
                    break;
                }
                case 2: {
                    float angle = MathUtils.random(40.0f) + 30;
                    float scale = (MathUtils.random(100.0f) + 30) / 100.0f;
                    movements.add(new YuXianActor.FishMovement(angle, scale, duration));

                    angle = -(MathUtils.random(40.0f) + 30);
                    movements.add(new YuXianActor.FishMovement(angle, 0.5f, duration * 2.0f));
                    break;
                }
                case 3: {
                    float angle1 = MathUtils.random(20.0f);
                    movements.add(new YuXianActor.FishMovement(-angle1, 1.15f, duration));

                    float angle2 = MathUtils.random(30.0f) + 40;
                    float scale = 0.8f;
                    movements.add(new YuXianActor.FishMovement(angle2, scale, duration * 2.0f));

                    scale = 0.6f + MathUtils.random(0.2f);
                    // The sum of the two earlier signed angles is angle2 - angle1, so this turn
                    // undoes it and then adds 0 to 50. For example, angle1 = 10 and angle2 = 55
                    // give -45 plus the random part.
                    float angle3 = -(0 - angle1 + angle2);
                    angle3 += MathUtils.random(50.0f);
                    movements.add(new YuXianActor.FishMovement(angle3, scale, duration * 2.0f));
                    break;
                }
                case 4: {
                    float angle1 = MathUtils.random(20.0f);
                    movements.add(new YuXianActor.FishMovement(-angle1, 1.15f, duration));

                    float angle2 = MathUtils.random(30.0f) + 40;
                    float scale = 0.8f;
                    movements.add(new YuXianActor.FishMovement(angle2, scale, duration * 2.0f));

                    float angle3 = MathUtils.random(30.0f) + 30;
                    scale = 1.4f;
                    movements.add(new YuXianActor.FishMovement(-angle3, scale, duration * 2.0f));

                    float angle4 = MathUtils.random(30.0f) + 30;
                    scale = 0.6f + MathUtils.random(0.2f);
                    movements.add(new YuXianActor.FishMovement(angle4, scale, duration * 2.0f));

                    scale = 0.6f + MathUtils.random(0.2f);
                    // The base is minus the running total of the four earlier signed angles, so
                    // the line swings back toward where it started before the random 0 to 30 is
                    // added.
                    float angle5 = -(0 - angle1 + angle2 - angle3 + angle4);
                    angle5 += MathUtils.random(30.0f);
                    movements.add(new YuXianActor.FishMovement(angle5, scale, duration * 2.0f));
                    break;
                }
                case 5: {
                    float angle1 = MathUtils.random(20.0f);
                    movements.add(new YuXianActor.FishMovement(-angle1, 1.15f, duration));

                    float angle2 = MathUtils.random(30.0f) + 40;
                    float scale = 0.8f;
                    movements.add(new YuXianActor.FishMovement(angle2, scale, duration * 2.0f));

                    float angle3 = MathUtils.random(30.0f) + 30;
                    scale = 1.4f;
                    movements.add(new YuXianActor.FishMovement(-angle3, scale, duration * 2.0f));

                    float angle4 = MathUtils.random(30.0f) + 30;
                    scale = 0.6f + MathUtils.random(0.2f);
                    movements.add(new YuXianActor.FishMovement(angle4, scale, duration * 2.0f));

                    float angle5 = MathUtils.random(30.0f) + 30;
                    scale = 1.2f;
                    movements.add(new YuXianActor.FishMovement(-angle5, scale, duration * 2.0f));

                    scale = 0.6f + MathUtils.random(0.2f);
                    // This is the same return-to-start rule as level 4, over five earlier angles.
                    float angle6 = -(0 - angle1 + angle2 - angle3 + angle4 - angle5);
                    angle6 += MathUtils.random(30.0f);
                    movements.add(new YuXianActor.FishMovement(angle6, scale, duration * 2.0f));
                    break;
                }
                case 6: {
                    float angle1 = MathUtils.random(20.0f);
                    movements.add(new YuXianActor.FishMovement(-angle1, 1.15f, duration));

                    float angle2 = MathUtils.random(30.0f) + 40;
                    float scale = 0.8f;
                    movements.add(new YuXianActor.FishMovement(angle2, scale, duration * 2.0f));

                    float angle3 = MathUtils.random(30.0f) + 30;
                    scale = 1.4f;
                    movements.add(new YuXianActor.FishMovement(-angle3, scale, duration * 2.0f));

                    float angle4 = MathUtils.random(30.0f) + 30;
                    scale = 0.6f + MathUtils.random(0.2f);
                    movements.add(new YuXianActor.FishMovement(angle4, scale, duration * 2.0f));

                    float angle5 = MathUtils.random(30.0f) + 30;
                    scale = 1.2f;
                    movements.add(new YuXianActor.FishMovement(-angle5, scale, duration * 2.0f));

                    float angle6 = MathUtils.random(30.0f) + 30;
                    scale = 0.6f + MathUtils.random(0.2f);
                    movements.add(new YuXianActor.FishMovement(angle6, scale, duration * 2.0f));

                    scale = 0.6f + MathUtils.random(0.2f);
                    // This is the same return-to-start rule over six earlier angles.
                    float angle7 = -(0 - angle1 + angle2 - angle3 + angle4 - angle5 + angle6);
                    angle7 += MathUtils.random(30.0f);
                    movements.add(new YuXianActor.FishMovement(angle7, scale, duration * 2.0f));
                    break;
                }
            }
        }

        // The callback is set before the movements are queued, so it is in place when they finish.
        yuXianActor.setOnMovementsDone(fishRunAction);
        yuXianActor.addMovements(movements);

        vibrateFishRunning(fishWeight);

        lastFishTime = System.currentTimeMillis();

        // This reads the fishWeight field, while the sound choice above reads the stage manager's
        // weight. The looping sound keeps playing until it is stopped.
        if (fishWeight > 5 * 1000 && !configManager().isMaskMusic()) {
            Assets.sndFishCatch.loop();
        }
    }

    /**
     * Lands a hooked fish. The rod goes to state 1, the fish rises from the line's target and
     * leaves the screen, then the catch is validated and recorded.
     */
    private void playGetFishFromFuPiao() {
        Gdx.app.log("seebobber", "playGetFishFromFuPiao");
        yuXianActor.setVisible(false);
        yuXianActor.clearActions();
        yuGanActor.setState(1);

        Vector2 yuPos = yuXianActor.getTargetPos();
        Gdx.app.log("seebobber", String.format("yuPos: (%f, %f)", yuPos.x, yuPos.y));
        yuActor.setPosition(yuPos.x, yuPos.y);
        yuActor.setMaskPos(yuPos.x, yuPos.y);

        if (!configManager().isMaskMusic()) {
            Assets.sndFishOutWater.play();
        }

        float startPosX = bobberLeftImage.getX()
                + bobberLeftImage.getWidth() * bobberLeftImage.getScaleX() / 2.0f;
        float deltaX = startPosX - yuPos.x;

        float targetPosX;
        if (configManager().isLeftyMode()) {
            // In lefty mode the fish ends at x = 1080 plus its width, off the right side.
            // Otherwise it ends at minus its width, fully off the left.
            targetPosX = 1080.0f - yuPos.x + yuActor.getWidth();
        } else {
            targetPosX = -yuPos.x - yuActor.getWidth();
        }

        if (yuActor.getYuType() == 99) {
            yuActor.addAction(Actions.sequence(
                    Actions.visible(true),
                    Actions.parallel(
                            Actions.moveBy(0, (stage.getHeight() - yuPos.y) * 0.5f,
                                    1.5f, Interpolation.sineOut),
                            Actions.moveBy(targetPosX, 0,
                                    2.5f, Interpolation.sineIn),
                            Actions.run(() -> {
                                spawnBurst(yuPos.x, yuPos.y, 4, 1.5f);
                                addRippleEffect(yuPos.x, yuPos.y, 0.3f);
                            })
                    ),
                    Actions.visible(false),
                    Actions.run(() -> {
                        yuActor.setMasked(true);

                        int fishType = getStageManager3().getCurFishType();
                        int fishWeight = getStageManager3().getCurWeight();
                        // A fish of type 99 always starts as invalid. The checks below still run
                        // so that their reports are sent.
                        boolean isValid = getStageManager3().getCurFishType() != 99;
                        boolean isValidStage = getStageManager3()
                                .isValidStageMac(fishType, fishWeight);
                        if (!isValidStage) {
                            gameInterface().reportCheater(7,
                                    String.format("Stage fish type: %d, weight: %d, MAC invalid",
                                            getStageManager3().getCurFishType(),
                                            getStageManager3().getCurWeight()));
                            isValid = false;
                        }
                        if (!gearManager().isValidGearMac()) {
                            gameInterface().reportCheater(20,
                                    String.format("CurWeightParam: %s",
                                            getStageManager3().getCurWeightParamJson()));
                            isValid = false;
                        }
                        if (!WeatherHelper.isWeatherDataValid(weatherData)) {
                            gameInterface().reportCheater(21,
                                    String.format("Weather: %s",
                                            WeatherHelper.getWeatherJson(weatherData)));
                            isValid = false;
                        }

                        dataManager().refreshFishData(isValid,
                                getStageManager3().getCurFishType(),
                                getStageManager3().getCurWeight());
                        if (isValid) {
                            gearManager().addCurrentGearFishNum();
                            updatePondReport();
                        }

                        refreshTopBar();

                        setState(2);
                    })
            ));
        } else {
            yuActor.addAction(Actions.sequence(
                    Actions.visible(true),
                    Actions.parallel(
                            Actions.moveBy(0, (stage.getHeight() - yuPos.y) * 0.7f,
                                    1.2f, Interpolation.sineOut),
                            Actions.moveBy(deltaX / 2.0f, 0, 1.2f,
                                    Interpolation.sineIn),
                            Actions.run(() -> {
                                spawnBurst(yuPos.x, yuPos.y, 4, 1.5f);
                                addRippleEffect(yuPos.x, yuPos.y, 0.3f);
                            })
                    ),
                    Actions.run(() -> {
                        // The mask is dropped only after the rise, so the fish draws in full while
                        // it falls toward the bobber.
                        yuActor.setMasked(false);
                    }),
                    Actions.parallel(
                            Actions.moveBy(0,
                                    -(stage.getHeight() - yuPos.y) * 0.7f - yuPos.y,
                                    1.6f, Interpolation.sineIn),
                            Actions.moveBy(deltaX / 2.0f, 0,
                                    1.6f, Interpolation.sineOut)
                    ),
                    Actions.visible(false),
                    Actions.run(() -> {
                        yuActor.setMasked(true);

                        if (!configManager().isMaskMusic()) {
                            Assets.sndGetFish.play();
                        }

                        int fishType = getStageManager3().getCurFishType();
                        int fishWeight = getStageManager3().getCurWeight();
                        boolean isValid = fishType != 99;
                        boolean isValidStage = getStageManager3()
                                .isValidStageMac(fishType, fishWeight);
                        if (!isValidStage) {
                            gameInterface().reportCheater(7,
                                    String.format("Stage fish type: %d, weight: %d, MAC invalid",
                                            getStageManager3().getCurFishType(),
                                            getStageManager3().getCurWeight()));
                            isValid = false;
                        }
                        if (!gearManager().isValidGearMac()) {
                            gameInterface().reportCheater(20,
                                    String.format("CurWeightParam: %s",
                                            getStageManager3().getCurWeightParamJson()));
                            isValid = false;
                        }
                        if (!WeatherHelper.isWeatherDataValid(weatherData)) {
                            gameInterface().reportCheater(21,
                                    String.format("Weather: %s",
                                            WeatherHelper.getWeatherJson(weatherData)));
                            isValid = false;
                        }

                        // In a bet pond, the catchConfirmed flag decides what is recorded instead
                        // of isValid. The weight check and max update run only for a valid catch
                        // that has not been confirmed.
                        if (isBetPond()) {
                            refreshFishData(catchConfirmed, fishType, fishWeight);

                            if (isValid && !catchConfirmed) {
                                checkFishWeight(fishType, fishWeight);
                                dataManager().refreshAllFishMaxWeight(fishWeight, fishType);
                            }
                        } else {
                            refreshFishData(isValid, fishType, fishWeight);
                        }

                        if (fishWeight > dataManager().getMaxFishWeight()) {
                            dataManager().setMaxFish(fishWeight, fishType);
                        }

                        refreshTopBar();

                        // State 6 pauses shaking while the roulette or award dialog is shown.
                        // Every other path returns to state 2.
                        if (catchConfirmed) {
                            if (!hasTourney() && !isBetPond()) {
                                setState(6);
                                setShakePaused(true);
                                showRoulette(1);
                            } else {
                                setState(2);
                            }
                        } else {
                            if (gameInterface().shouldContinuousDayAward(5)) {
                                setState(6);
                                setShakePaused(true);
                                gameInterface().show5DayAwardDialog();
                            } else {
                                setState(2);
                            }
                        }
                    })
            ));
        }
    }
}
