package velnelia.fishgame.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.GameControlInterface;
import velnelia.fishgame.game.actor.ChaoWangActor;
import velnelia.fishgame.game.actor.GearIconActor;
import velnelia.fishgame.game.actor.LabelBgActor;
import velnelia.fishgame.game.actor.NightLightTimerActor;
import velnelia.fishgame.game.actor.NightMaskActor;
import velnelia.fishgame.game.actor.NightMaskLightActor;
import velnelia.fishgame.game.actor.PlayerNumActor;
import velnelia.fishgame.game.actor.TopBarActor;
import velnelia.fishgame.game.actor.WishActor;
import velnelia.fishgame.game.actor.YuActor;
import velnelia.fishgame.game.actor.YuGanActor;
import velnelia.fishgame.game.actor.YuXianActor;
import velnelia.fishgame.game.actor.base.FuPiaoActor;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.game.data.TourneyResultLocal;
import velnelia.fishgame.game.data.WeatherData;
import velnelia.fishgame.game.data.fishgear.Bait;
import velnelia.fishgame.game.data.fishgear.BaseGear;
import velnelia.fishgame.game.data.fishgear.Bobber;
import velnelia.fishgame.game.data.fishgear.Light;
import velnelia.fishgame.game.data.fishgear.Lure;
import velnelia.fishgame.game.helper.DayNightHelper;

public class GameScreen extends BaseScreen implements GameControlInterface {
    private Group rootGroup;
    private Group backgroundGroup;
    private Group gameGroup;
    private Group topGroup;
    private Group bottomGroup;
    private Group feedingGroup;
    private Group operateGroup;
    private Group guideGroup;
    private Group nightMaskGroup;
    private Group rainGroup;

    private float centerX;
    private float centerY;

    private Label numberLabel;
    private ChaoWangActor chaoWangActor;
    private WeatherData weatherData;

    private float idleTime;
    private float regionHeight;

    private TextureRegion fishIconRegion1;
    private TextureRegion bobberRegion;
    private TextureRegion fishIconRegion3;

    private Image bobberLeftImage;
    private Image bobberRightImage;
    private Image baitTrayImage;

    private long clickTime;
    private int countDownStep;
    private NightMaskLightActor nightMaskLightActor;
    private float stateTime;
    private NightMaskActor nightMaskActor;
    private NightLightTimerActor nightLightTimerActor;
    private PlayerNumActor playerNumActor2;
    private TopBarActor topBarActor;
    private WishActor wishActor;
    private YuGanActor yuGanActor;
    private FuPiaoActor fuPiaoActor;
    private Group dialogGroup;
    private YuXianActor yuXianActor;
    private YuActor yuActor;
    private Group effectGroup;
    private Label guideLabel;
    private List<Image> imageList = new ArrayList<Image>();

    private boolean bgReady = false;
    /**
     * fishBiting here only gates the out-of-power toast: set when toast 2 is shown, cleared
     * whenever a light is equipped again.
     */
    private boolean fishBiting = false;         // 灯没电的提示是否已显示
    private boolean autoRefresh = true;
    private boolean nightMode = false;          // 当前是否是夜间
    private boolean activityPaused = false;
    private int state = -1;
    private long goodsTimerMillis = 0;          // 有效时间上次更新时间
    private int curPondId = -1;                 // 当前池塘编号
    private float fishStarTimer = 0;
    private int nightTicks = 0;                 // 鱼塘人数刷新计时
    private int waitCount = 0;
    private int maxSpawnDelay = 8 * 60;
    /**
     * Drawn once per screen instance, 0 to 180 inclusive, and not redrawn on later use.
     */
    private int fishStarRandomOffset = MathUtils.random(3 * 60);
    private int prepareCount = 0;
    /**
     * 1 * 60 * 15 is 900 seconds, fifteen minutes; feedIntervalSeconds below is one minute.
     */
    private int feedDurationSeconds = 1 * 60 * 15;
    private int feedIntervalSeconds = 1 * 60;
    private int hourSeconds = 3600;
    private int hintCooldown = 0;
    private int hintTicks = 0;
    private int lowWeightThreshold = 10;
    private int guideIntervalSeconds = 60;
    private int lastPondId = -1;
    private int fishType = -1;
    private int catchStreak = 0;                // 上次上报的鱼数
    private boolean feedingInProgress = false;
    private boolean guideEnabled = true;
    private int rainState = 0;
    private long lastTouchMillis = 0;
    private int longPressCount = 0;
    private boolean isLongPressCatch = false;
    private int countDownTimer = 0;
    private GearIconActor.OnIconClickListener gearIconClickListener;
    private Runnable pendingAction;
    private int playerNumInterval;
    private int tourneyPlayerTimer;     // 比赛中玩家刷新计时

    private void updateNightLight() {
        if (!configManager().isEnableNightMode()) {
            return;
        }
        // State 4 always shows the dark mask with no light or timer, whatever light is equipped.
        if (state == 4) {
            nightMaskActor.setVisible(true);
            nightMaskLightActor.setVisible(false);
            nightLightTimerActor.setVisible(false);
            return;
        }
        // The toast fires only on the day-to-night edge, not on every frame of night and not on
        // the switch back to day.
        if (nightMode != DayNightHelper.isNight(serverTime().getServerNow())) {
            nightMode = DayNightHelper.isNight(serverTime().getServerNow());

            if (nightMode) {
                gameInterface().showHintToast(6);
            }
        }
        Light light = gearManager().getEquippedLight();
        // lightId keeps the id that was equipped on entry (0 when none) for the out-of-power log
        // below, even after another light is equipped.
        int lightId = light == null ? 0 : light.id;
        // With nothing in slot 7000 any available light is equipped automatically, and clearing
        // fishBiting lets the no-power toast show again later.
        if (light == null) {
            light = gearManager().getAvailLight();
            if (light != null) {
                gearManager().equipGear(7000, light.id);
                fishBiting = false;
                Gdx.app.log("seebobber", String.format("checkNightLight(), change available light %d", light.id));
            }
        }
        // No light at all: the slot is cleared and the scene stays dark.
        if (light == null) {
            gearManager().unloadSlot(7000);
            nightMaskActor.setVisible(true);
            nightMaskLightActor.setVisible(false);
            nightLightTimerActor.setVisible(false);
            return;
        } else {
            // A spent timer uses up one unit of this light and refills the timer to a full
            // lightPowerDuration before the remaining count is checked.
            if (gearManager().getGearTimer(light.id) <= 0) {
                Gdx.app.log("seebobber", "checkNightLight(), restTime is zero");

                gearManager().decMyGear(light.id, 1);
                gearManager().setGearTimer(light.id, light.lightPowerDuration);

                // Last unit used: another available light is equipped if there is one, and its
                // timer is not checked in this pass.
                if (gearManager().getMyGearCount(light.id) == 0) {
                    light = gearManager().getAvailLight();
                    if (light != null) {
                        gearManager().equipGear(7000, light.id);

                        Gdx.app.log("seebobber", String.format("checkNightLight(), zero rest time, change available light %d", light.id));
                    }

                    if (light == null) {
                        Gdx.app.log("seebobber", "checkNightLight(), zero rest time, NO available light");

                        gearManager().unloadSlot(7000);
                        nightMaskActor.setVisible(true);
                        nightMaskLightActor.setVisible(false);
                        nightLightTimerActor.setVisible(false);

                        // The out-of-power toast shows once per outage, and setting autoRefresh
                        // keeps the next refill from also showing toast 1.
                        if (!fishBiting) {
                            fishBiting = true;

                            gameInterface().showHintToast(2);
                            Gdx.app.log("seebobber", String.format("checkNightLight(), light no power %d, rest: %d", lightId, gearManager().getMyGearCount(lightId)));
                            autoRefresh = true;
                        }
                        return;
                    }
                } else {
                    fishBiting = false;
                    Gdx.app.log("seebobber", String.format("checkNightLight(), use next light %d, rest: %d", light.id, gearManager().getMyGearCount(light.id)));
                    // Toast 1 is skipped once while autoRefresh is set, which it is at start and
                    // after an outage, then cleared so later refills show it.
                    if (!autoRefresh) {
                        gameInterface().showHintToast(1);
                    } else {
                        autoRefresh = false;
                    }
                }

            }
        }

        BaseGear light2 = nightMaskLightActor.getLight();
        // The light is set only when its id changes, so the actor is not reset every frame.
        if (light2 == null || light2.id != light.id) {
            nightMaskLightActor.setLight(light);
            nightMaskLightActor.setShowBait(light.lightBait == 1);
        }

        nightLightTimerActor.setVisible(true);

        // From here a light is equipped, and the on/off switch chooses between the lit view and
        // the dark mask.
        nightLightTimerActor.setPowerOn(gearManager().isNightLightOn());
        if (gearManager().isNightLightOn()) {
            nightMaskActor.setVisible(false);
            nightMaskLightActor.setVisible(true);
        } else {
            nightMaskActor.setVisible(true);
            nightMaskLightActor.setVisible(false);
        }
    }

    private void updateFuPiaoPosition() {
        // The bobber point sits at 76.3% of the rod height; 540 is half the 1080 width the flag
        // layout below centers on.
        centerY = yuGanActor.getYuganHeight() * 0.763f;
        centerX = 540f;
        Gdx.app.log("seebobber", String.format("Fupiao pos: (%f, %f)", centerX, centerY));
    }

    private void onPondChanged() {
        FishPond pond = configManager().getCurFishPond();
        int oldPondId = curPondId;
        // curPondId starts at -1, so the first call always loads; later calls act only when the
        // pond id differs.
        if (pond.getId() != curPondId) {
            curPondId = pond.getId();
            loadBackground2();

            getStageManager3().resetFeeding();
            // Lure status is loaded only on the first pond load, not on later switches.
            if (oldPondId == -1) {
                getStageManager3().loadLureStatus();
            }
            // 更新顶栏
            refreshTopBar();
            dataManager().resetCount();
            //更新鱼塘钓鱼个数
            gameInterface().reportEnterPondData(1);
            // guideEnabled is what isPondChanged returns, so it reads true after every pond
            // switch.
            guideEnabled = true;

            // 重置鱼塘人数刷新计时
            nightTicks = 0;
            playerNumActor2.setVisible(isNoTourney() || hasTourney());
        }
    }

    private void refreshGearTimer() {
        // Returning leaves goodsTimerMillis as is, so unless it is reset to 0 meanwhile, the first
        // call after the pause charges the whole paused gap.
        if (activityPaused) {
            Gdx.app.log("seebobber", String.format("refreshGearTimer: activityPaused: %b", activityPaused));
            return;
        }

        // Wall-clock time; a backward clock jump gives a negative gap, clamped to 0 below so
        // timers never gain time.
        long curTime = System.currentTimeMillis();
        long duration;

        // The first call only records the baseline and drains nothing.
        if (this.goodsTimerMillis == 0) {
            goodsTimerMillis = curTime;
            duration = 0;
        } else {
            duration = curTime - goodsTimerMillis;
            duration = Math.max(duration, 0);
        }
        this.goodsTimerMillis = curTime;

        if (duration == 0) {
            return;
        }

        Bobber bobber = gearManager().getEquippedBobber();
        if (bobber == null) {
            Gdx.app.log("seebobber", "refreshGearTimer: bobber is NULL");
        } else {
            // A bobber with no positive power duration has no timer to drain.
            if (bobber.bobberPowerDuration > 0) {
                gearManager().decGearTimer(bobber.id, duration);
            }
        }

        if (DayNightHelper.isNight(serverTime().getServerNow())) {
            Light light = gearManager().getEquippedLight();
            // The light drains only at night, while it is switched on and night mode is enabled.
            if (light != null && gearManager().isNightLightOn() && configManager().isEnableNightMode()) {
                gearManager().decGearTimer(light.id, duration);

                // At zero the display is left as is; updateNightLight does the refill or
                // replacement.
                if (gearManager().getGearTimer(light.id) > 0) {
                    nightLightTimerActor.setTimeMills(gearManager().getGearTimer(light.id));
                }
            }
        }
    }

    /**
     * These static accessors read or write private fields from outside the instance; the field
     * touched is the one in the body, whatever the method name says.
     */
    static void setShakeOffsetX(GameScreen gamescreen, float offset) {
        gamescreen.idleTime = offset;
    }

    static void setShakeOffsetY(GameScreen gamescreen, float offset) {
        gamescreen.regionHeight = offset;
    }

    static void setLastUpdateMillis(GameScreen gamescreen, long lastUpdateMillis) {
        gamescreen.clickTime = lastUpdateMillis;
    }

    static boolean isPondChanged(GameScreen gamescreen) {
        return gamescreen.guideEnabled;
    }

    static YuXianActor getYuXianActor(GameScreen gamescreen) {
        return gamescreen.yuXianActor;
    }

    static YuActor getYuActor(GameScreen gamescreen) {
        return gamescreen.yuActor;
    }

    static WeatherData getWeatherData(GameScreen gamescreen) {
        return gamescreen.weatherData;
    }

    static int getScreenState(GameScreen gamescreen) {
        return gamescreen.state;
    }

    static WishActor getWishActor(GameScreen gamescreen) {
        return gamescreen.wishActor;
    }

    static YuGanActor getYuGanActor(GameScreen gamescreen) {
        return gamescreen.yuGanActor;
    }

    private void checkUserLevel() {
        gameInterface().checkUserLevelUp();
    }

    private void runPendingAction() {
        loadLures();
    }

    private void updateFishStars(float delta) {
        // The timer runs down even while feeding is invalid, so a burst can fire as soon as
        // feeding becomes valid.
        if (this.fishStarTimer > 0) {
            this.fishStarTimer -= delta;
        }
        if (!getStageManager3().isFeedValid()) {
            return;
        }
        if (this.fishStarTimer <= 0) {
            // Every 3 to 8 seconds a burst of 3 to 7 icons spawns, each after its own 0 to 3
            // second delay, within ±135 by ±67.5 of the bobber point.
            this.fishStarTimer = MathUtils.random(3f, 8f);
            Gdx.app.log("seebobber", "fishStarDuration: " + this.fishStarTimer);
            int fishCount = MathUtils.random(3, 7);
            for (int n = 0; n < fishCount; ++n) {
                float delay = MathUtils.random(0.0f, 3.0f);
                float stx = MathUtils.random(-135f, 135f);
                float sty = MathUtils.random(-67.5f, 67.5f);
                float scale = MathUtils.random(0.2f, 0.4f);
                effectGroup.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.run(() -> {
                            effectGroup.addActor(createFishStarActor(centerX + stx, centerY + sty, 1.5f, scale));
                        })
                ));
            }
        }

    }

    private void updatePlayerNum() {
        // While bgReady the count is hidden and nightTicks held at 1, so the first visible call
        // drops it to 0 and refreshes at once.
        --nightTicks;
        if (bgReady) {
            playerNumActor2.setVisible(false);
            nightTicks = 1;
            return;
        }
        playerNumActor2.setVisible(true);
        if (isNoTourney()) {
            // 更新鱼塘钓鱼人数
            if (nightTicks <= 0) {
                gameInterface().refreshPondUserNum();
                nightTicks = 30;
            }
            playerNumActor2.setPlayerNum(gameInterface().getPondUserNum());
        }
    }

    private void updateRain(float delta) {
        // Rain effects run only in rainState 2.
        if (this.rainState != 2) {
            return;
        }
        // This shares fishStarTimer with updateFishStars; if both run in one frame the timer drops
        // twice and either may reset it.
        if (this.fishStarTimer > 0) {
            this.fishStarTimer -= delta;
        }
        if (this.fishStarTimer <= 0) {
            this.fishStarTimer = MathUtils.random(0.1f, 1f);
            int maxFish;
            int minFish;
            // Rain level 1 and any unknown value give 20 to 30 drops per burst; level 4 gives the
            // most, 40 to 60.
            switch (weatherData.rain) {
                case 4:
                    minFish = 40;
                    maxFish = 60;
                    break;
                case 3:
                    minFish = 40;
                    maxFish = 50;
                    break;
                case 2:
                    minFish = 30;
                    maxFish = 40;
                    break;
                case 1:
                default:
                    minFish = 20;
                    maxFish = 30;
                    break;
            }
            int fishCount = MathUtils.random(minFish, maxFish);
            for (int n = 0; n < fishCount; ++n) {
                float delay = MathUtils.random(0.0f, 3.0f);
                // With centerX at 540 the x spread covers the whole 1080 width.
                float stx = MathUtils.random(-540f, 540f);
                float sty = MathUtils.random(-540f, 270f);
                float scale = MathUtils.random(0.1f, 0.2f);
                // Delays queue on rainGroup while drops go into effectGroup, so clearing
                // rainGroup's actions cancels drops not yet spawned.
                rainGroup.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.run(() -> {
                            effectGroup.addActor(createFishStarActor(centerX + stx, centerY + sty, 1.5f, scale));
                        })
                ));
            }
        }

    }

    private void updateTourneyPlayerNum() {
        --tourneyPlayerTimer;
        if (tourneyPlayerTimer <= 0) {
            gameInterface().refreshTourneyPlayerNum();
            tourneyPlayerTimer = randomBiteDelay();
            Gdx.app.log("seebobber", String.format("tourneyPlayerNumTimer: %d", tourneyPlayerTimer));
        }

        playerNumActor2.setPlayerNum(gameInterface().getTourneyPlayerNum());
    }

    private Actor createFadingIcon(float x, float y, float alpha) {
        // Scale 1 gives a one-second fade while the icon doubles in size.
        return createFishStarActor(x, y, alpha, 1);
    }

    private Actor createFishStarActor(float x, float y, float alpha, float scale) {
        Image actor;
        // A larger scale lasts longer: scale 0.3 gives 0.5 + 0.15 = 0.65 seconds.
        float duration = 0.5f + scale / 2.0f;
        int style = MathUtils.random(1, 3);
        switch (style) {
            case 3:
                actor = new Image(fishIconRegion3);
                break;
            case 2:
                actor = new Image(bobberRegion);
                break;
            case 1:
            default:
                actor = new Image(fishIconRegion1);
                break;
        }
        actor.setAlign(Align.center);
        // Drawn at 0.225 of the region size; alpha is cut to 30%, so the 1.5 passed by callers
        // gives 0.45.
        actor.setSize(actor.getPrefWidth() * 0.1f * 2.25f, actor.getPrefHeight() * 0.1f * 2.25f);
        actor.setOrigin(Align.center);
        actor.setColor(1.0f, 1.0f, 1.0f, alpha * 0.3f);
        // Scale is still 1 here, so this centers the icon on (x, y).
        actor.setPosition(x - actor.getWidth() * actor.getScaleX() / 2, y - actor.getHeight() * actor.getScaleX() / 2);
        // The icon grows by scale while fading out, then removes itself, so callers need no
        // cleanup.
        actor.addAction(Actions.sequence(Actions.parallel(
                Actions.scaleBy(scale, scale, duration),
                Actions.fadeOut(duration)
        ), Actions.removeActor()));
        return actor;
    }

    private void updateRedFishIcons() {
        Tourney tourney = configManager().getCurTourney();
        TourneyResultLocal result = dataManager().getCurTourneyResultLocal();
        // Flags are shown only for score type 3.
        if (tourney.scoreType == 3) {
            float margin = 10.8f;
            // Up to five valid catches show one flag each in a centered row; more show a single
            // flag plus the count.
            if (result.validNum <= 5) {
                numberLabel.setVisible(false);
                while (this.imageList.size() < result.validNum) {
                    Image redFish =  new Image(Assets.findRegion("ui/luck/luck_flag"));
                    redFish.setScale(0.3f);
                    Gdx.app.log("seebobber", String.format("Image: width: %f, %f", redFish.getImageWidth(), redFish.getPrefWidth()));
                    Gdx.app.log("seebobber", String.format("Image: height: %f, %f", redFish.getImageHeight(), redFish.getPrefHeight()));
                    imageList.add(redFish);
                    dialogGroup.addActor(redFish);
                }
                Gdx.app.log("seebobber", String.format("mRedFishIcons: %d", imageList.size()));

                if (imageList.size() == 0)
                    return;

                // 计算序列最左侧的起始位置
                Image left = imageList.get(0);
                float width = left.getPrefWidth() * left.getScaleX();
                float y = topBarActor.getY() - topBarActor.getHeight();
                float stepX = width + margin;
                // stepX includes the trailing margin, so the row sits margin/2 left of true
                // center; e.g. flag width 60 and three flags: stepX 70.8, x = (1080 - 212.4) / 2 =
                // 433.8.
                float x = (1080f - stepX * imageList.size()) / 2.0f;
                for (int n = 0; n < imageList.size(); ++n) {
                    Image redFish = imageList.get(n);
                    float curX = x + stepX * n;
                    Gdx.app.log("seebobber", String.format("pos: (%f, %f)", curX, y));
                    redFish.setPosition(curX, y);
                }
            } else {
                numberLabel.setVisible(true);
                numberLabel.setText(Integer.toString(result.validNum));

                if (imageList.isEmpty()) {
                    Image redFish =  new Image(Assets.findRegion("ui/luck/luck_flag"));
                    redFish.setScale(0.3f);
                    imageList.add(redFish);
                    dialogGroup.addActor(redFish);
                }
                // Only the first flag is used in this mode; extras from the row mode are hidden,
                // not removed.
                if (imageList.size() > 1) {
                    for (int n = 1; n < imageList.size(); ++n) {
                        imageList.get(n).setVisible(false);
                    }
                }

                Image redFish = imageList.get(0);
                float width = redFish.getPrefWidth() * redFish.getScaleX();
                float y = topBarActor.getY() - topBarActor.getHeight();
                float x = (1080f - width - margin) / 2.0f;
                redFish.setPosition(x, y);
                // The count label sits 22.5 right of the flag and 27 above its bottom, the 30 and
                // 36 offsets scaled by 0.75.
                numberLabel.setPosition(x + width + 30 * 0.75f, y + 36 * 0.75f);
            }
        }
    }

    private void doFeedWithLure(Image lure, LabelBgActor descActor, int itemId) {
        Gdx.app.log("seebobber", String.format("doFeed: %d", itemId));
        Gdx.app.log("seebobber", String.format("state: %d, yuGan.state: %d, yuGan.touchable: %s", state, yuGanActor.getState(), yuGanActor.getTouchable()));

        // The cast assumes itemId names a Lure; any other gear type throws ClassCastException
        // here.
        Lure lureData = (Lure) gearManager().getGearById(itemId);
        if (lureData == null) {
            Gdx.app.log("seebobber", "lure is null");
            return;
        }
        Gdx.app.log("seebobber", String.format("lure.lureStyle: %d", lureData.lureStyle));
        // Styles 2 and 3 feed, style 1 drops; any other style does nothing.
        switch (lureData.lureStyle) {
            case 2:
            case 3:
                feedLure(lure, descActor, itemId);
                break;
            case 1:
                dropLure(lure, descActor, itemId);
                break;
            default:
                break;
        }
    }

    private void reloadStages(FishPond pond, Lure lure, Bait bait, Bobber bobber) {
        // bait is dereferenced for the log, so it must be non-null; lure may be null.
        Gdx.app.log("seebobber", String.format("reload stages: pond: %s, lure: %s, bait: %s", pond.getName(), (lure == null ? "no" : lure.name), bait.name));
        getStageManager3().loadStages(pond, bait, lure, bobber);
    }

    private void tryFeedLure(int lureId) {
        // Guess tourneys never feed.
        if (isGuessTourney()) {
            return;
        }
        // If feeding is already under way and the hint is enabled, the player is asked first and
        // shaking pauses; otherwise feeding goes ahead at once.
        if (getStageManager3().isFeeding(-1) && configManager().isShowRepeatFeedHint()) {
            gameInterface().showRepeatFeedHint(lureId);
            setShakePaused(true);
        } else {

            doFeedLureNoHint(lureId);
        }
    }

    private void updatePondReport() {
        if (isNoTourney()) {
            int size = dataManager().getCurFishNum();
            // The enter-pond report is sent only when the fish count changes.
            if (catchStreak != size) {
                catchStreak = size;
                gameInterface().reportEnterPondData(1);
            }
            checkDateChange();
        }
        // The pond-max report goes out on every call, tourney or not.
        gameInterface().reportPondMax(getStageManager3().getCurFishType(), getStageManager3().getCurWeight(), lastPondId, countDownStep, getStageManager3().getCurWeightParam());
    }

    private void handleFeedResult(int result) {
        switch (result) {
            // Results 4 and 5 differ only in rod state, 8 versus 9; both refresh fish data, play
            // the broken sound, pause shaking and move to state 2.
            case 4:
                dataManager().refreshFishData(false, 0, 0);
                yuGanActor.setState(8);
                if (!configManager().isMaskMusic())
                    Assets.sndBroken.play();
                gameInterface().showTakeHintDialog();
                setShakePaused(true);
                setState(2);
                break;
            case 5:
                dataManager().refreshFishData(false, 0, 0);
                yuGanActor.setState(9);
                if (!configManager().isMaskMusic()) {
                    Assets.sndBroken.play();
                }
                gameInterface().showTakeHintDialog();
                setShakePaused(true);
                setState(2);
                break;
            // Any other result counts as no fish.
            default:
                yuGanActor.setState(4);
                if (!configManager().isMaskMusic())
                    Assets.sndNoFish.play();
                break;
        }
        // Every result hides the bobber and line and clears their actions, so no animation keeps
        // running.
        refreshTopBar();
        fuPiaoActor.setVisible(false);
        fuPiaoActor.clearActions();
        yuXianActor.setVisible(false);
        yuXianActor.clearActions();
    }


    private void resetActorStatus() {
        Gdx.app.log("seebobber", "resetActorStatus");
        // The bobber side images stay hidden while the bobber is being adjusted.
        if (yuGanActor.isAdjustingBobber()) {
            bobberLeftImage.setVisible(false);
            bobberRightImage.setVisible(false);
        } else {
            bobberLeftImage.setVisible(true);
            bobberRightImage.setVisible(true);
        }
        baitTrayImage.setVisible(true);
        topBarActor.setVisible(true);
        yuGanActor.setVisible(false);
        fuPiaoActor.setVisible(false);
        yuXianActor.setVisible(false);
        yuActor.setVisible(false);
        yuActor.setMasked(true);
        guideLabel.setVisible(false);
        hideGuideArrow2();
        chaoWangActor.setVisible(false);
    }
}
