package velnelia.fishgame.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.GdxRuntimeException;
import java.util.Date;
import java.util.List;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.GameControlInterface;
import velnelia.fishgame.game.actor.AdjustBobberActor;
import velnelia.fishgame.game.actor.ChaoWangActor;
import velnelia.fishgame.game.actor.ChatViewActor;
import velnelia.fishgame.game.actor.FuPiaoSevenActor;
import velnelia.fishgame.game.actor.FuPiaoVerticalActor;
import velnelia.fishgame.game.actor.GearIconActor;
import velnelia.fishgame.game.actor.LabelBgActor;
import velnelia.fishgame.game.actor.NightLightTimerActor;
import velnelia.fishgame.game.actor.TopBarActor;
import velnelia.fishgame.game.actor.WeatherActor;
import velnelia.fishgame.game.actor.base.AnimatedActor;
import velnelia.fishgame.game.actor.base.AnimationDrawable;
import velnelia.fishgame.game.actor.base.FuPiaoActor;
import velnelia.fishgame.game.data.CurFishData;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.GroupMessage;
import velnelia.fishgame.game.data.NatureSound;
import velnelia.fishgame.game.data.PondTicket;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.game.data.WeatherData;
import velnelia.fishgame.game.data.fishgear.BaseGear;
import velnelia.fishgame.game.data.fishgear.Bobber;
import velnelia.fishgame.game.data.fishstage.FishStage;
import velnelia.fishgame.game.helper.DayNightHelper;
import velnelia.fishgame.game.intf.ConfigManagerIntf;
import velnelia.fishgame.game.intf.DataManagerIntf;
import velnelia.fishgame.game.intf.GearManagerIntf;
import velnelia.fishgame.manager.WeatherHelper;

/**
 * 游戏场景
 */
public class GameScreen extends BaseScreen implements GameControlInterface 
{
    private Group nightMaskGroup;
    private Group bobberGroup2;
    private GearIconActor[] gearIcons;
    private GearIconActor adjustGearIcon;
    private Image extraGearBg;
    private Group rainGroup;
    private Sound lastNatureSound;
    private ChaoWangActor chaoWangActor;
    WeatherData weatherData;
    private Animation biteAnimation;
    private AdjustBobberActor adjustBobberActor;
    private Image bobberLeftImage;
    private FishStage fishStage;
    private int fishWeight;
    private Image lureImage1;
    private long lastClickTime;
    private Image lureImage2;
    private ChatViewActor chatViewActor;
    private float dragDistance;
    private int countDownStep;
    private Image lureImage3;
    private Image lureImage4;
    private float accelZ;
    private LabelBgActor lureLabel1;
    private LabelBgActor lureLabel2;
    private NightLightTimerActor nightLightTimerActor;
    private LabelBgActor lureLabel3;
    private LabelBgActor lureLabel4;
    private TopBarActor topBarActor;
    private WeatherActor weatherActor;
    // 同一时间只使用其中一个浮漂 actor
    private FuPiaoActor fuPiaoActor;
    private Pixmap customBgPixmap;
    private FuPiaoVerticalActor fuPiaoVerticalActor;
    private Group animGroup;
    private FuPiaoSevenActor fuPiaoSevenActor;
    private Group lightGroup;
    private Group yuGroup;
    private Group effectGroup;
    private long biteStartTime;
    private Group fishForegroundGroup;
    private Label bubbleLabel;
    private Group fishImageGroup;
    private Image bubbleImage;
    private Group bubbleLabelGroup;
    private Group bottomPanel;
    private Group topBarGroup;

    boolean hasStarted = false;
    int natureSoundCountdown = 0;
    Music bgMusic = null;
    boolean normalBobberHintShown = false;
    boolean firstNightBobber = true;
    private boolean activityPaused = false; // activity状态标志
    int state = -1;
    boolean customBgFailed = false;
    long tourneyDuration = 1800000L;
    private int calmCounter = 0;
    private int bonusCount = 0;
    private int minSpawnDelay = 180;
    private int maxSpawnDelay = 480;
    private int countDownIdx = 0;
    private int hourSeconds = 3600;
    private int hintCooldown = 0;
    private int hintTicks = 0;
    private int lastFishIndex = -1;
    private int lastPondId = -1;
    private int fishType = -1;
    private long lastFishTime = 0L;
    private boolean catchConfirmed = false;
    private int rainState = 0;
    private int displayedRainState = -1;
    private long rainTimeLeft = 0L;
    private long heavyRainTimeLeft = 0L;
    private long rainFadeTimeLeft = 0L;
    private int rainDuration = 0;
    private boolean feedingInProgress = false;

    // 上次检测到的日期
    private String dateText = "";
    private int watchState = 0;
    private boolean watchEnabled = false;
    private Runnable pendingTask;
    InputListener touchListener;
    private int fishCatchCount;


    public ConfigManagerIntf configManager() 
    {
        return gameInterface().getConfigManager();
    }

    public DataManagerIntf dataManager() 
    {
        return gameInterface().getDataManager();
    }

    public GearManagerIntf gearManager() 
    {
        return gameInterface().getGearManager();
    }

    /**
     * Only pond type 5 with betType 1 can roll. MathUtils.random(100) returns 0 to 100 inclusive,
     * so the chance is (redFishRate + 1) / 101; a rate of 10 gives 11 of 101 draws.
     */
    private boolean rollBetRedFish() {
        FishPond pond = configManager().getCurFishPond();
        if (pond.getPondType() == 5 && pond.betType == 1)
        {
            int ran = MathUtils.random(100);
            Gdx.app.log("seebobber", String.format("randomBetRedFish: ran: %d", ran));
            if (ran <= pond.redFishRate)
                return true;
        }
        return false;
    }

    // 判定是否触发红鲫鱼：非比赛、已登录且钓场类型符合时按概率触发
    private boolean rollLuckyFish() {
        if (hasTourney())
            return false;
        if (!configManager().isLogined())
            return false;
        FishPond fishPond = configManager().getCurFishPond();
        if (fishPond.getPondType() != 1 && fishPond.getPondType() != 3
                && fishPond.getPondType() != 19999) {
            return false;
        }
        boolean canUseNet = FishStage.canUseNet(fishStage.fishType, fishWeight);
        if (canUseNet)
            return false;

        // 这些鱼种不触发红鲫鱼
        switch (fishStage.fishType) {
            case 2:
            case 8:
            case 15:
            case 21:
            case 23:
            case 27:
            case 33:
            case 99:
                return false;
        }

        // The draw is inclusive of both ends, so the chance is 1 / (rate + 1); a rate of 99 gives
        // 1 in 100, and a rate of 0 always triggers.
        int someValue = MathUtils.random(configManager().getRedFishRate());
        Gdx.app.log("seebobber", String.format("Luck number: %d", someValue));
        if (someValue == 0) {
            return true;
        }
        return false;
    }

    private boolean rollTourneyRedFish() {
        Tourney tourney = configManager().getCurTourney();
        if (tourney == null)
            return false;
        // Only tourneys with scoreType 3 roll for red fish; any other score type always returns
        // false.
        if (tourney.scoreType == 3) {
            Gdx.app.log("seebobber", String.format("randomTourneyRedFish: numPerMin: %f", configManager().getNumPerMin()));
            // The player count is clamped to at least 1 so an empty count cannot shrink the
            // expected total to zero.
            int userNum = Math.max(gameInterface().getTourneyPlayerNum(), 1);
            float calcTourneyRedFish = configManager().getNumPerMin() * tourney.duration * userNum;
            // 红鲫数量在下限 max(prize/200, 2) 与上限 min(prize/100, 10) 之间随机
            int calcRedFishUpperLimit = Math.min(tourney.prize / 100, 10);
            int calcRedFishLowerBound = Math.max(tourney.prize / 200, 2);
            // When the prize is small the upper limit falls below the lower bound, so it is raised
            // to it. With prize 100 the upper limit is 1 and the lower bound is 2, so exactly 2 is
            // used. With prize 1000 the range is 5 to 10.
            calcRedFishUpperLimit = calcRedFishUpperLimit < calcRedFishLowerBound ? calcRedFishLowerBound : calcRedFishUpperLimit;
            int redFishToGive = calcRedFishLowerBound + MathUtils.random(calcRedFishUpperLimit - calcRedFishLowerBound);
            // The chance per call is about redFishToGive / calcTourneyRedFish. When the expected
            // total is at or below redFishToGive, the draw always succeeds.
            if (MathUtils.random(calcTourneyRedFish) <= redFishToGive)
                return true;
        }
        return false;
    }

    // 夜钓浮漂时长用完后换下一个，没有剩余则换回普通浮漂
    private void applyNightBobber() {
        if (configManager().isEnableNightMode()) {
            Bobber equippedBobber = gearManager().getEquippedBobber();
            // This only acts once a timed night bobber's timer has run out. Bobbers without a
            // duration are never consumed here.
            if (equippedBobber != null && equippedBobber.bobberPowerDuration > 0 && gearManager().getGearTimer(equippedBobber.id) <= 0L) {
                // One bobber is used up before the remaining count is checked, so the timer
                // restarts only when another one is left.
                gearManager().decMyGear(equippedBobber.id, 1);
                if (gearManager().getMyGearCount(equippedBobber.id) > 0) {
                    gearManager().setGearTimer(equippedBobber.id, equippedBobber.bobberPowerDuration);
                    // This is reset so the switch-back hint can show again once this stock also
                    // runs out.
                    normalBobberHintShown = false;
                    Gdx.app.log("seebobber", String.format("use next night fupiao, rest: %d", gearManager().getMyGearCount(equippedBobber.id)));
                    // The hint is skipped on the first swap of the session; later swaps show it.
                    if (!firstNightBobber)
                        gameInterface().showHintToast(3);
                    firstNightBobber = false;
                } else {
                    gearManager().equipGear(4000, 4001);
                    // The switch-back hint shows only once until a night bobber is used again.
                    if (!normalBobberHintShown) {
                        normalBobberHintShown = true;
                        gameInterface().showHintToast(4);
                    }
                }
            }
        }
    }

    private void syncWeatherData() {
        // WeatherData is created and passed to updateMac only on the first call; later calls copy
        // just the rain fields.
        if (weatherData == null)
            WeatherHelper.updateMac(weatherData = new WeatherData());
        weatherData.curRainState = rainState;
        weatherData.curRainDuration = rainDuration;
    }

    // 倒计时结束时随机播放一段与昼夜相符的环境音，避免与上一次重复
    private void playNatureSound() {
        if (!configManager().isMaskBkMusic() && hasStarted && Assets.natureSounds.size() > 0 && state != 3
                && rainState != 2 && --natureSoundCountdown <= 0) {
            // The countdown is reset before a sound is chosen, so a round where no sound fits
            // still waits a full delay.
            natureSoundCountdown = nextNatureSoundDelay();
            boolean isNight = DayNightHelper.isNight(serverTime().getServerNow()) && configManager().isEnableNightMode();
            Sound sound = null;
            int tries = 0;
            // At most 10 random draws are made. Skipped candidates still count, so when no sound
            // other than the last one fits the time of day, nothing plays this round.
            while (sound == null && tries < 10) {
                tries++;
                List<NatureSound> natureSounds = Assets.natureSounds;
                NatureSound natureSound = natureSounds.get(MathUtils.random(0, natureSounds.size() - 1));
                Sound candidate = natureSound.sound;
                if (candidate == lastNatureSound)
                    continue;
                if (isNight) {
                    if (!natureSound.night)
                        continue;
                } else {
                    if (!natureSound.day)
                        continue;
                }
                Gdx.app.log("seebobber", String.format("%s nature sound selected", natureSound.path));
                sound = candidate;
            }
            if (sound != null) {
                sound.play();
                lastNatureSound = sound;
                Gdx.app.log("seebobber", "nature sound played");
            }
        }
    }

    // 自定义钓场加载背景图，横图时交换宽高
    private void loadCustomBackground() {
        int height = (int) mainStage.getHeight();
        // The target is a portrait 1080 x stage-height canvas. Only pond id 19999 loads a picture.
        int width = 1080;
        Gdx.app.log("seebobber", String.format("pixmapCustBg: W: %d, H: %d", 1080, height));
        FishPond fishPond = configManager().getCurFishPond();
        if (fishPond.getId() == 19999) {
            String location = fishPond.getLocation();
            try {
                Pixmap pixmap = new Pixmap(Gdx.files.absolute(location));
                // For a landscape source the target becomes stage-height x 1080. With a stage
                // height of 1920, a 4000x3000 picture is stretched to 1920x1080, while a 3000x4000
                // one is stretched to 1080x1920. The aspect ratio is not kept.
                if (pixmap.getWidth() > pixmap.getHeight()) {
                    width = (int) mainStage.getHeight();
                    height = 1080;
                }
                customBgPixmap = new Pixmap(width, height, pixmap.getFormat());
                customBgPixmap.setFilter(Pixmap.Filter.BiLinear);
                Gdx.app.log("seebobber", String.format("Custom background: (%d, %d)", customBgPixmap.getWidth(), customBgPixmap.getHeight()));
                customBgPixmap.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, width, height);
                customBgFailed = false;
            } catch (GdxRuntimeException e) {
                customBgPixmap = null;
                customBgFailed = true;
                Gdx.app.log("seebobber", "loading custom background picture failed");
            }
        }
    }

	@Override
	public int getState() {
		return state;
	}

    // 雨天状态变化时淡入或淡出雨的图层
    void updateRainGroup() {
        // displayedRainState starts at -1, so the first call always applies a fade. Later calls
        // act only on a change.
        if (rainState == displayedRainState)
            return;
        if (rainState == 2) {
            // Alpha is set to 0 before fading in so the layer never flashes at full opacity. Only
            // state 2 shows rain; every other state fades it out.
            rainGroup.addAction(Actions.sequence(Actions.visible(true), Actions.alpha(0.0F), Actions.fadeIn(3.0F)));
        } else {
            rainGroup.addAction(Actions.sequence(Actions.fadeOut(3.0F), Actions.visible(false)));
        }
        displayedRainState = rainState;
    }

    void hideGearIcons() {
        if (extraGearBg.isVisible())
            extraGearBg.setVisible(false);
        if (adjustGearIcon.isVisible())
            adjustGearIcon.setVisible(false);
    }

    // 喂食中时显示当前饵料的图标及耐久
    void updateFeedGearIcons() {
        int curLureId = getStageManager().getCurLureId();
        if (getStageManager().isFeeding(-1)) {
            BaseGear gear = gearManager().getGearById(curLureId);
            if (!extraGearBg.isVisible())
                extraGearBg.setVisible(true);
            if (!adjustGearIcon.isVisible())
                adjustGearIcon.setVisible(true);

            // The icon gear is replaced only when the lure changes; durability is refreshed on
            // every call.
            if ((adjustGearIcon.getGear() == null || adjustGearIcon.getGear().id != gear.id)) {
                adjustGearIcon.setGear(gear);
            }
            adjustGearIcon.updateDurability();
        } else {
            hideGearIcons();
        }
    }

    @Override
    public void clickYugan() {
        // This simulates a tap on the rod by sending pointer 0, button 0 at (5, 5) with no event
        // object.
        touchListener.touchDown(null, 5.0f, 5.0f, 0, 0);
    }

    @Override
    public void doFeedLureNoHint(int lureId) {
        // Feeding is ignored in state 3 or while the ChaoWang actor is visible. Lure ids other
        // than the four listed are ignored.
        if (getState() != 3 && !chaoWangActor.isVisible()) {
            int gearEquipped = gearManager().getGearEquipped(lureId);
            if (lureId == 6000) {
                feedLureSlot(lureImage1, lureLabel1, gearEquipped);
            } else if (lureId == 6001) {
                feedLureSlot(lureImage2, lureLabel2, gearEquipped);
            } else if (lureId == 6010) {
                feedLureSlot(lureImage3, lureLabel3, gearEquipped);
            } else if (lureId == 6020) {
                feedLureSlot(lureImage4, lureLabel4, gearEquipped);
            }
        }
    }

	private void showFishCaughtText(int fishType, int weight) {
		FishPond pond = configManager().getCurFishPond();
		int score = dataManager().getAllScore();
		// Pending actions are cleared so a new catch restarts the slide instead of stacking on the
		// previous one.
		bubbleLabel.clearActions();
		bubbleLabel.setText(gameInterface().getTxtGetFish(fishType, weight, pond, score));
		// The label starts just off the right edge of the 1080-wide stage.
		bubbleLabel.setPosition(1080.0F, topBarActor.getY() - bubbleLabel.getPrefHeight() + 33.75F);
		bubbleLabel.addAction(
				Actions.sequence(
						Actions.run(new Runnable() {
							@Override
							public void run() {
								bubbleImage.setVisible(true);
								weatherActor.setVisible(false);
							}
						}),
						Actions.visible(true), Actions.moveBy(-(bubbleLabel.getPrefWidth() + 1080.0F) / 2.0F, 0, 1, Interpolation.swingOut),
						Actions.delay(2.0F),
						Actions.moveBy(-540.0F - bubbleLabel.getPrefWidth(), 0, 1, Interpolation.sineOut),
						Actions.visible(false),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								bubbleImage.setVisible(false);
								// The weather actor comes back only when the weather data is
								// valid.
								weatherActor.setVisible(weatherData.weatherValid ? true : false);
							}
						})
				)
		);
		refreshTopBar();
	}	

	@Override
	public void addGroupMessage(GroupMessage msg) {
        chatViewActor.addMessage(msg);
    }

    @Override
	public boolean isShowingGroupMessage() {
        return chatViewActor.isVisible();
    }

	@Override
	public void initStage() {
		Gdx.app.log("seebobber", "initStage()");
        Bobber fuPiao = gearManager().getEquippedBobber();
        // Style 7 uses the dedicated actor configured with the pond's alphaStart and visibleDepth;
        // every other style uses the vertical actor.
        if (fuPiao.bobberStyle == 7) {
            fuPiaoActor = fuPiaoSevenActor;
            FishPond pond = configManager().getCurFishPond();
            fuPiaoSevenActor.setAlphaStart(pond.alphaStart);
            fuPiaoSevenActor.setVisibleDepth(pond.visibleDepth);
            Gdx.app.log("seebobber", String.format("initStage: alphaStart: %f, visibleDepth: %f", pond.alphaStart, pond.visibleDepth));
		}
		else {
            fuPiaoActor = fuPiaoVerticalActor;
        }

        fuPiaoActor.setBobber(fuPiao);
        // The actor is detached first so a bobber change cannot leave it in both bobberGroup2 and
        // yuGroup.
        fuPiaoActor.remove();
        // 带时长的浮漂放在单独的组中
		if (fuPiao.bobberPowerDuration > 0) {
			bobberGroup2.addActor(fuPiaoActor);
		} else {
			yuGroup.addActor(fuPiaoActor);
		}
        // The bobber starts hidden and is shown by later game steps.
        fuPiaoActor.setVisible(false);

        refreshYuGan();

        // The night mask, light and night bobber apply only when night mode is on and the server
        // time is night; otherwise the mask and light timer are hidden.
        if (configManager().isEnableNightMode()) {
            Gdx.app.log("seebobber", String.format("Night mode enabled, alpha %f, isNight: %b", getDayNightBrightness(), DayNightHelper.isNight(serverTime().getServerNow())));
            if (DayNightHelper.isNight(serverTime().getServerNow())) {
                nightMaskGroup.setVisible(true);
                updateNightLight();
                applyNightBobber();
            } else {
                nightMaskGroup.setVisible(false);
                nightLightTimerActor.setVisible(false);
            }
        } else {
            nightMaskGroup.setVisible(false);
            nightLightTimerActor.setVisible(false);
        }

		refreshTopBar();

        // The pending action runs last so it sees the bobber, rod and top bar already set up.
        runPendingAction();
	}

    public boolean isRaining() {
        // Without weather data, or with rain 0, this is never raining. Otherwise any of the three
        // timers above zero counts, including the fade-out.
        if (weatherData != null && weatherData.rain != 0) {
            return rainTimeLeft > 0L || heavyRainTimeLeft > 0L || rainFadeTimeLeft > 0L;
        }
        return false;
    }

    public boolean isWatchEnabled() {
        return watchEnabled;
    }

    public boolean isWatching() {
        return watchState == 1;
    }

    public void refreshFishData(boolean isValid, int curFishType, int curFishWeight) {
        Gdx.app.log("seebobber", String.format("refreshFishData:isValid: %b, curFishType: %d, curFishWeight: %d",
                isValid, curFishType, curFishWeight));
        if (isValid) {
            // The catch is recorded before the data manager refreshes its totals.
            recordCatch(curFishType, curFishWeight);
        }
        dataManager().refreshFishData(isValid, curFishType, curFishWeight);
        // Gear counts, catch counters and tourney data are updated only for valid catches.
        if (isValid) {
            gearManager().addCurrentGearFishNum();
            onFishCaught();
            updateCatchCounters();
            if (hasTourney()) {
                dataManager().refreshTourneyData(isValid, curFishType, curFishWeight, catchConfirmed);
                gameInterface().uploadTourneyDataSlient();
                refreshTourneyInfo();
                if (curFishType != 0 && curFishType != 21 && curFishType != 22) {
                    Gdx.app.log("seebobber", String.format("refreshFishData: invalid fish: %d", curFishType));
                }
            }
        }
    }

    @Override
    public void refreshGearIcon() {
        // Slot order is fixed: hook, line, bobber, rod, bait. gearIcons must hold at least 5
        // entries.
        gearIcons[0].setGear(gearManager().getEquippedHook());
        gearIcons[1].setGear(gearManager().getEquippedLine());
        gearIcons[2].setGear(gearManager().getEquippedBobber());
        gearIcons[3].setGear(gearManager().getEquippedRod());
        gearIcons[4].setGear(gearManager().getEquippedBait());
        updateGearStatus();
    }

    @Override
    public void refreshLineSet() {
        adjustBobberActor.reloadBobberData();
        applyLineSet();
    }

    @Override
    public void refreshTopBar() {
        topBarActor.setBaitNum(gearManager().getAllBait());
        Tourney tourney = configManager().getCurTourney();
        FishPond fishPond = configManager().getCurFishPond();
        if (fishPond.getPondType() == 5) {
            // On pond type 5 the score shown is the coin value of the latest ticket for the
            // current catch, not the overall score.
            PondTicket ticket = getTicketManager().queryTicketLast(fishPond);
            topBarActor.setScore(getTicketManager().getSoldCoin(ticket, dataManager().getCurFishNum(), dataManager().getCurWeightNum()));
        } else {
            topBarActor.setScore(dataManager().getAllScore());
        }
        // 按钓场类型和比赛计分方式显示渔获
        if (fishPond.getPondType() == 2 || fishPond.getPondType() == 4 || fishPond.getPondType() == 5) {
            topBarActor.setFishNum(dataManager().getCurFishNum());
            topBarActor.setWeight(dataManager().getCurWeightNum());
        } else if (tourney != null) {

            // Score type 2 shows the name and weight of the largest fish instead of a count.
            if (tourney.getScoreType() == 2) {
     			int curFishType = dataManager().getCurMaxFishType();
    			topBarActor.setFishText(gameInterface().getFishName(curFishType));
    			topBarActor.setWeight(dataManager().getCurMaxFishWeight());
    		} else {
    			topBarActor.setFishNum(dataManager().getCurFishNum());
    			topBarActor.setWeight(dataManager().getCurWeightNum());
    		}
        } else {
        	// Other ponds outside a tourney show today's totals, which checkDateChange resets.
        	CurFishData fishData = dataManager().getCurFishData();
            topBarActor.setFishNum(fishData.todayNum);
            topBarActor.setWeight(fishData.todayWeight);
        }
    }

    @Override
	public void pause() {
		super.pause();

        // Music is paused only when the mask type is 0; bgMusic must be set by then.
        if (configManager().getMaskMusicType() == 0) {
            if (bgMusic.isPlaying()) {
                bgMusic.pause();
            }
        }
	}

	@Override
	public boolean isActivityPaused() {
		return activityPaused;
	}

    void spawnBurstWave(final float x, final float y, int size, final float initialDelay, final float incrementalScaleFactor) {
        // Actions.sequence returns a SequenceAction, which extends ParallelAction, so the stars
        // still spawn one after another.
        ParallelAction actions = Actions.sequence();
        for (int i = 0; i < size; i++) {
            // The scale shrinks per star. With size 4 and factor 0.7 the scales are 0.8, 0.625,
            // 0.45 and 0.275.
            final float scale = ((float) (size - i) * incrementalScaleFactor) / size + 0.10F;
            actions.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    effectGroup.addActor(createFishStarActor(x, y, scale, initialDelay));
                }
            }));
            // Create delay
            actions.addAction(Actions.delay(0.30F));
        }
        effectGroup.addAction(actions);
    }

    void spawnBurst(final float x, final float y, int size, final float initialDelay) {
        spawnBurstWave(x, y, size, initialDelay, 0.70f);
    }

    private void addRippleEffect(final float x0, final float y0, final float incrementalScaleFactor) {
        AnimationDrawable animationDrawable = new AnimationDrawable(biteAnimation);
        final AnimatedActor splashImage = new AnimatedActor(animationDrawable);
        effectGroup.addActor(splashImage);
        splashImage.setScale(2.25F * incrementalScaleFactor);
        splashImage.setColor(1.0F, 1.0F, 1.0F, 0.50F);
        // The position is offset by half the scaled size so the splash is centred on (x0, y0).
        splashImage.setPosition(x0 - splashImage.getWidth() * splashImage.getScaleX() / 2.0F, y0 - splashImage.getHeight() * splashImage.getScaleY() / 2.0F);
        // Each splash removes itself when its animation ends, so the effect group does not keep
        // finished actors.
        splashImage.setFinishedListener(actor -> actor.remove());
    }

    private void playSplashEffect() {
        float scale0 = 0.75F;
        // The burst origin is 75% across and 30% up the scaled bobber image.
        float xi = bobberLeftImage.getWidth() * bobberLeftImage.getScaleX() * scale0 + bobberLeftImage.getX();
        float yi = bobberLeftImage.getHeight() * bobberLeftImage.getScaleY() * 0.30F + bobberLeftImage.getY();

        int particleSize = 4;
        spawnBurst(xi, yi, particleSize, 3.0f);
    }

    private void addFeedbackBursts(final float x0, final float y0) {
        // Three icons of shrinking size (1.0, 0.6, 0.3) appear 0.3 s apart, timed by the effect
        // group's actions.
        effectGroup.addAction(Actions.sequence(
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        effectGroup.addActor(createFadingIcon(x0, y0, 1.0F));
                    }
                }),
                Actions.delay(0.30F),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        effectGroup.addActor(createFadingIcon(x0, y0, 0.60F));
                    }
                }),
                Actions.delay(0.30F),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        effectGroup.addActor(createFadingIcon(x0, y0, 0.30F));
                    }
                })
        ));
    }

    private void checkDateChange() {
        // The day is taken from server time, not the device clock, and the comparison ignores
        // case.
        String curDate = BaseScreen.DF_DATE_CHANGE.format(new Date(serverTime().getServerNow()));
        if (!curDate.equalsIgnoreCase(dateText)) {
            // dateText is updated for every pond type, but counts reset only on types 1, 3 and
            // 19999. A later switch to those types does not reset for a change already seen.
            dateText = curDate;
            FishPond fishPond = configManager().getCurFishPond();
            if (fishPond.getPondType() == 1
                    || fishPond.getPondType() == 3
                    || fishPond.getPondType() == 19999) {
                Gdx.app.log("seebobber", "DATE CHANGE DETECTED");
                dataManager().resetCount();
                refreshTopBar();
            }
        }
    }
}
