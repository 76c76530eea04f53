package velnelia.fishgame.game.screen;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import java.util.Date;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.GameControlInterface;
import velnelia.fishgame.game.actor.BirdsActor;
import velnelia.fishgame.game.actor.CountDownActor;
import velnelia.fishgame.game.actor.GearIconActor;
import velnelia.fishgame.game.actor.LabelBgActor;
import velnelia.fishgame.game.actor.NightLightTimerActor;
import velnelia.fishgame.game.actor.NightMaskActor;
import velnelia.fishgame.game.actor.NightMaskLightActor;
import velnelia.fishgame.game.actor.PlayerNumActor;
import velnelia.fishgame.game.actor.RainActor;
import velnelia.fishgame.game.actor.RouletteActor;
import velnelia.fishgame.game.actor.TimerActor;
import velnelia.fishgame.game.actor.WaitingTimerActor;
import velnelia.fishgame.game.actor.WishActor;
import velnelia.fishgame.game.actor.YuGanActor;
import velnelia.fishgame.game.actor.base.AnimatedActor;
import velnelia.fishgame.game.actor.base.FuPiaoActor;
import velnelia.fishgame.game.data.BobberAdjustment;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.LineSet;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.game.data.fishgear.Bait;
import velnelia.fishgame.game.data.fishgear.Bobber;
import velnelia.fishgame.game.data.fishgear.Lure;
import velnelia.fishgame.game.data.fishstage.FishStage;
import velnelia.fishgame.game.helper.AdjustBobberHelper;
import velnelia.fishgame.game.helper.DayNightHelper;
import velnelia.fishgame.game.utils.GearUtils;

public class GameScreen extends BaseScreen implements GameControlInterface {
    private Group bobberGroup;
    private Group bobberGroup2;
    private TimerActor timerActor;
    private Group rouletteGroup;
    private WaitingTimerActor waitingTimer;
    private Group rainGroup;
    private Group guideGroup;
    private Group adjustHideGroup;
    private Image adjustGearButton;
    private float centerX;
    private float centerY;
    private AnimatedActor animActor;
    private AnimatedActor extraAnimActor;
    private FishStage fishStage;
    private int fishWeight;
    private RainActor rainActor;
    private long biteTime;
    private long clickTime;
    private float accelX;
    private float sensitivity;
    private CountDownActor countDownActor;
    private float accelY;
    private NightMaskLightActor nightMaskLightActor;
    private float accelZ;
    private NightMaskActor nightMaskActor;
    private NightLightTimerActor nightLightTimerActor;
    private LabelBgActor labelBgActor;
    private PlayerNumActor playerNumActor;
    private RouletteActor rouletteActor;
    private Image guideArrowImage;
    private WishActor wishActor;
    private YuGanActor yuGanActor;
    private BirdsActor birdsActor;
    private FuPiaoActor fuPiaoActor;
    private Group fishForegroundGroup;
    private Group lightGroup;
    private Group bubbleLabelGroup;
    private Group animGroup;
    private Group yuGroup;
    private Group effectGroup;
    private Group fishImageGroup;
    private Image bgImage;
    private Group bottomPanel;
    private boolean bgScaledToHeight = false;
    private float autoSensitivity = 0.0F;
    private boolean bgReady = false;
    private Music bgMusic = null;
    private Music rainMusic = null;
    private boolean firstRun = false;
    private boolean autoRefresh = true;
    private boolean activityPaused = false;
    private float dragOffset = 0.0F;
    private float calmTime = 0.0F;
    private int comboCount = 0;
    private long startMillis = 0L;
    private long lastBiteTime = 0L;
    private boolean holdingBobber = false;
    private long tourneyDuration = 1800000L;
    private boolean catchConfirmed = false;
    private int curStageId = -1;
    private long lastDayTime = 0L;
    private String dateText = "";
    private boolean bobberActive = false;
    private long timeOffset = 0L;
    private GearIconActor.OnIconClickListener gearClickListener = actor -> {
        // Gear can only be changed in screen states 2 and 4, and icons without gear are ignored.
        int state = getState();
        if (state != 2 && state != 4) return;
        if (actor.getGear() == null) return;

        int categoryId = GearUtils.getCategoryId(actor.getGear().id);
        // Shaking is paused before the change-gear dialog opens.
        setShakePaused(true);
        gameInterface().showChangeGearDialog(categoryId);
    };
    private Runnable burstRunnable;
    private Runnable noBiteRunnable;
    private InputListener touchListener;
    private int directionX;
    private int directionY;
    private Runnable fishLandedRunnable;
    private int fishCatchCount;

    public GameScreen(Game game) {
        super(game);

        burstRunnable = () -> spawnBurst(fuPiaoActor.getX(), fuPiaoActor.getY(), 1, 1.0F);

        // Counts the take as a miss
        noBiteRunnable = () -> {
            gearManager().addCurrentGearTakeNum();
            FishPond curFishPond = configManager().getCurFishPond();
            // A fixed 100000 ms is passed as the reaction time in place of a measured click.
            stageManager().handleTakeAction(curFishPond, 100000L, sensitivity);
            showGuide(6);
            fuPiaoActor.setVisible(false);
            // This ends the same way as a missed strike: rod state 4 and a hidden bobber.
            yuGanActor.setState(4);
            if (!configManager().isMaskMusic()) {
                Assets.sndNoFish.play();
            }
        };

        touchListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.log("seebobber", "yuGan touchDown");
                FishPond curFishPond = GameScreen.this.configManager().getCurFishPond();
                boolean guessTourney = GameScreen.isGuessTourney(GameScreen.this);
                Gdx.app.log("seebobber", String.format("touchDown:isGuessTourney: %b", Boolean.valueOf(guessTourney)));
                Gdx.app.log("seebobber",
                        String.format("touchDown:yuGanActor.getState(): %d",
                        Integer.valueOf(GameScreen.getYuGanActor(GameScreen.this).getState())));
                Gdx.app.log("seebobber",
                        String.format("touchDown:getState(): %d", Integer.valueOf(GameScreen.this.getState())));
                // Dispatch on the rod state: 1 casts, 3 strikes, 8 and 9 show the broken line or
                // broken rod dialog, and any other rod state ignores the touch.
                int state = GameScreen.getYuGanActor(GameScreen.this).getState();
                if (state != 1) {
                    if (state != 3) {
                        if (state != 8) {
                            if (state == 9) {
                                GameScreen.getBobberInterface(GameScreen.this).showYuganBreakDialog();
                                GameScreen.this.setShakePaused(true);
                            }
                        } else {
                            GameScreen.getBobberInterface(GameScreen.this).showLineBreakDialog();
                            GameScreen.this.setShakePaused(true);
                        }
                    } else if (!GameScreen.getYuGanActor(GameScreen.this).isAdjustingBobber() && !guessTourney) {
                        // Pull the rod while the bobber moves
                        GameScreen.this.gearManager().addCurrentGearTakeNum();
                        GameScreen.setClickTime(GameScreen.this, System.currentTimeMillis());
                        if (!GameScreen.this.configManager().isMaskVibrator()) {
                            Gdx.input.vibrate(new long[]{0L, 400L}, -1);
                        }
                        // Reaction time is the click minus the bite, less the bobber's own timing
                        // error and the screen's time offset. For example, click 10500, bite
                        // 10000, error 120 and offset 30 give 350 ms.
                        long reactionTime = GameScreen.getClickTime(GameScreen.this) - GameScreen.getBiteTime(GameScreen.this)
                                - GameScreen.getFuPiaoActor(GameScreen.this).getTimeError() - GameScreen.getTimeOffset(GameScreen.this);
                        Gdx.app.log("seebobber",
                                String.format("Click Time: %d, CurRanDelay: %d", Long.valueOf(reactionTime),
                                Integer.valueOf(GameScreen.getStageManager(GameScreen.this).getCurRanDelay())));
                        GameScreen.getStageManager(GameScreen.this).handleTakeAction(curFishPond, reactionTime,
                                GameScreen.getSensitivity(GameScreen.this));
                        // A take time of zero from handleTakeAction means the fish is hooked; any
                        // other value counts as a miss.
                        if (GameScreen.getStageManager(GameScreen.this).getCurTakeTime() == 0) {
                            GameScreen.setFishWeight(GameScreen.this,
                                    GameScreen.getStageManager(GameScreen.this).getCurWeight());
                            Gdx.app.log("seebobber",
                                    String.format("mFishWeight: %d", Integer.valueOf(GameScreen.getFishWeight(GameScreen.this))));
                            GameScreen.getYuActor(GameScreen.this).setYuType(GameScreen.getFishStage(GameScreen.this).getFishType());
                            GameScreen.getYuActor(GameScreen.this).setWeight(GameScreen.getFishWeight(GameScreen.this));
                            GameScreen.getYuGanActor(GameScreen.this)
                                    .setState(GameScreen.getYuGanActor(GameScreen.this)
                                    .getStateByWeight(GameScreen.getFishWeight(GameScreen.this)));
                            GameScreen.getFuPiaoActor(GameScreen.this).setVisible(false);
                            GameScreen.getFuPiaoActor(GameScreen.this).clearActions();
                            GameScreen.startFishRun(GameScreen.this);
                            GameScreen.this.setState(3);
                        } else {
                            GameScreen.getYuGanActor(GameScreen.this).setState(4);
                            if (!GameScreen.this.configManager().isMaskMusic()) {
                                Assets.sndNoFish.play();
                            }
                            GameScreen.getFuPiaoActor(GameScreen.this).setVisible(false);
                            GameScreen.getFuPiaoActor(GameScreen.this).clearActions();
                        }
                    } else {
                        // A strike while the bobber is being adjusted, or in a guessing tourney,
                        // is always treated as a miss.
                        GameScreen.getYuGanActor(GameScreen.this).setState(4);
                        if (!GameScreen.this.configManager().isMaskMusic()) {
                            Assets.sndNoFish.play();
                        }
                        GameScreen.getFuPiaoActor(GameScreen.this).setVisible(false);
                        GameScreen.getFuPiaoActor(GameScreen.this).clearActions();
                    }
                } else {
                    // Cast the line
                    if (GameScreen.this.getState() != 2) {
                        // Casting is only possible in screen state 2; in any other state the touch
                        // is dropped.
                        return true;
                    }
                    if (GameScreen.getBobberInterface(GameScreen.this).isGameTimeout()) {
                        return true;
                    }
                    // With no health left the health notice is shown instead of casting.
                    if (GameScreen.getHealth(GameScreen.this) <= 0) {
                        GameScreen.getBobberInterface(GameScreen.this).showHealthNotify();
                        return true;
                    }
                    // While the bobber is being adjusted the cast only moves the rod to state 2
                    // and the screen to state 1. No stage is loaded and no bait is taken.
                    if (GameScreen.getYuGanActor(GameScreen.this).isAdjustingBobber()) {
                        Gdx.app.log("seebobber",
                                "AdjustingBobber yugan: " + GameScreen.this.gearManager().getCurLineSet().toString());
                        GameScreen.getYuGanActor(GameScreen.this).setState(2);
                        GameScreen.getMainGroup(GameScreen.this).setVisible(false);
                        GameScreen.getEffectGroup(GameScreen.this).setVisible(false);
                        if (!GameScreen.this.configManager().isMaskVibrator()) {
                            Gdx.input.vibrate(new long[]{0L, 400L}, -1);
                        }
                        GameScreen.getMainGroup(GameScreen.this).setVisible(false);
                        GameScreen.this.setState(1);
                    } else {
                        Lure lure = null;
                        // Cleared first so that an early return below cannot leave the previous
                        // cast's stage in place.
                        GameScreen.setFishStage(GameScreen.this, null);
                        int id;
                        // The lure is looked up only while the feed is valid. Otherwise id 0
                        // stands for no lure, and lure stays null for the calls below.
                        if (GameScreen.getStageManager(GameScreen.this).isFeedValid()) {
                            lure = (Lure) GameScreen.this.gearManager()
                                    .getGearById(GameScreen.getStageManager(GameScreen.this).getCurLureId());
                            id = lure.id;
                            Gdx.app.log("seebobber", String.format("curLureId: %d", Integer.valueOf(id)));
                        } else {
                            id = 0;
                        }
                        GameScreen.setCurBaitId(GameScreen.this, GameScreen.this.gearManager().getOneBait());
                        // Casting needs a bait id above zero. Otherwise the no-bait dialog opens
                        // and shaking pauses.
                        if (GameScreen.getCurBaitId(GameScreen.this) > 0) {
                            Bait gearById = (Bait) GameScreen.this.gearManager()
                                    .getGearById(GameScreen.getCurBaitId(GameScreen.this));
                            Gdx.app.log("seebobber",
                                    String.format("curBaitId: %d", Integer.valueOf(GameScreen.getCurBaitId(GameScreen.this))));
                            Bobber equippedBobber = GameScreen.this.gearManager().getEquippedBobber();
                            // Gear is reapplied only when the lure, bait or bobber differs from
                            // the last cast or the gear-changed flag is set. The last ids are then
                            // recorded and the flag is cleared, so the next cast with the same
                            // gear skips this block.
                            if (id != GameScreen.getLastLureId(GameScreen.this)
                                    || GameScreen.getCurBaitId(GameScreen.this) != GameScreen.getLastBaitId(GameScreen.this)
                                    || GameScreen.getLastBobberId(GameScreen.this) != equippedBobber.id
                                    || GameScreen.isGearChanged(GameScreen.this)) {
                                GameScreen.applyFishingGear(GameScreen.this, curFishPond, lure, gearById, equippedBobber);
                                GameScreen.this.refreshGearIcon();
                                // Bobber style 7 forces line set mode 1 and stores the line set
                                // back.
                                if (equippedBobber.bobberStyle == 7) {
                                    LineSet curLineSet = GameScreen.this.gearManager().getCurLineSet();
                                    curLineSet.mode = 1;
                                    GameScreen.this.gearManager().setCurLineSet(curLineSet);
                                }
                                GameScreen.setLastBaitId(GameScreen.this, GameScreen.getCurBaitId(GameScreen.this));
                                GameScreen.setLastLureId(GameScreen.this, id);
                                GameScreen.setLastBobberId(GameScreen.this, equippedBobber.id);
                                GameScreen.setGearChanged(GameScreen.this, false);
                            }
                            LineSet curLineSet = GameScreen.this.gearManager().getCurLineSet();
                            // The sensitivity source depends on the gear. Line set mode 2 uses the
                            // computed bobber adjustment, bobber style 7 uses a fixed 1.0, and
                            // anything else uses the auto value from the prepare and fish nodes.
                            if (curLineSet.mode == 2) {
                                BobberAdjustment bobberAdjustment = AdjustBobberHelper.getBobberAdjustment(curLineSet,
                                        GameScreen.this.gearManager(), gearById, curFishPond, 2,
                                        GameScreen.this.configManager());
                                GameScreen.setSensitivity(GameScreen.this, bobberAdjustment.sensitivity);
                            } else if (equippedBobber.bobberStyle == 7) {
                                GameScreen.setSensitivity(GameScreen.this, 1.0F);
                            } else {
                                GameScreen.setSensitivity(GameScreen.this,
                                        AdjustBobberHelper.getAutoModeSensitivity(curLineSet.prepareNode,
                                        curLineSet.fishNode));
                            }
                            // The bait-fit check runs after sensitivity is set. An unfit bait
                            // stops the cast with a dialog and no stage is loaded.
                            if (!GameScreen.getStageManager(GameScreen.this).isBaitFitPond(curFishPond, gearById)) {
                                Gdx.app.log("seebobber", String.format("Bait is not fit this pond. No stage load."));
                                GameScreen.getBobberInterface(GameScreen.this).showBaitUnfitDialog();
                                return true;
                            }
                            if (!GameScreen.getStageManager(GameScreen.this).isFirstTime()) {
                                Gdx.app.log("seebobber",
                                        String.format("fishstage sensitivity: %f",
                                        Float.valueOf(GameScreen.getSensitivity(GameScreen.this))));
                                GameScreen.setFishStage(GameScreen.this,
                                        GameScreen.getStageManager(GameScreen.this)
                                        .getNewStage(curFishPond, gearById, lure, GameScreen.getSensitivity(GameScreen.this),
                                        curLineSet));
                            } else {
                                // The first three casts use the fixed first stages, indexed by the
                                // run count. After the third run the first-time flag is cleared
                                // and regular stages are drawn.
                                int runTimes = GameScreen.getStageManager(GameScreen.this).getRunTimes();
                                GameScreen.setFishStage(GameScreen.this,
                                        GameScreen.getStageManager(GameScreen.this).getFirstStage(runTimes));
                                GameScreen.getStageManager(GameScreen.this).incRunTimes();
                                if (GameScreen.getStageManager(GameScreen.this).getRunTimes() >= 3) {
                                    GameScreen.getStageManager(GameScreen.this).setFirstTime(false);
                                }
                            }
                            // Without a stage there is no cast, and the rod stays in state 1.
                            if (GameScreen.getFishStage(GameScreen.this) == null) {
                                Gdx.app.log("seebobber", String.format("fishStage is null."));
                                return true;
                            }
                            Gdx.app.log("seebobber", String.format("fishStage: %s", GameScreen.getFishStage(GameScreen.this)));
                            // Night applies only when the server time is night and night mode is
                            // switched on.
                            boolean night = DayNightHelper.isNight(GameScreen.this.serverTime().getServerNow())
                                    && GameScreen.this.configManager().isEnableNightMode();
                            // prepareCast runs before the stage is initialised with the night
                            // flag, sensitivity and weather.
                            GameScreen.prepareCast(GameScreen.this);
                            GameScreen.getStageManager(GameScreen.this)
                                    .initCurStage(GameScreen.getFishStage(GameScreen.this), curFishPond, gearById, lure, night,
                                    GameScreen.getSensitivity(GameScreen.this), GameScreen.getWeatherData(GameScreen.this));
                            if (GameScreen.getFishStage(GameScreen.this) != null) {
                                GameScreen.getYuGanActor(GameScreen.this).setState(2);
                                GameScreen.getMainGroup(GameScreen.this).setVisible(false);
                                if (!GameScreen.this.configManager().isMaskVibrator()) {
                                    Gdx.input.vibrate(new long[]{0L, 400L}, -1);
                                }
                                GameScreen.this.setState(1);
                            }
                        } else {
                            GameScreen.getBobberInterface(GameScreen.this).showNoBaitDialog();
                            GameScreen.this.setShakePaused(true);
                        }
                    }
                }
                // The touch is always consumed, including every branch that returns early without
                // acting.
                return true;
            }
        };
        directionX = 1;
        directionY = 1;

        // Runs when the hooked fish has been reeled in
        fishLandedRunnable = new Runnable() {
            @Override
            public void run() {
                Gdx.app.log("seebobber",
                        String.format("Fish Running Time: %d",
                        Long.valueOf(System.currentTimeMillis() - GameScreen.getRunStartTime(GameScreen.this))));
                Assets.sndFishCatch.stop();
                int curFishFit = GameScreen.getStageManager(GameScreen.this).getCurFishFit();
                Gdx.app.log("seebobber", String.format("fishFit: %d", Integer.valueOf(curFishFit)));
                // A fish fit of zero lands the fish; any other value goes to handleFishUnfit.
                if (curFishFit == 0) {
                    FishPond curFishPond = GameScreen.this.configManager().getCurFishPond();
                    // Lucky roll rules: tourneys roll only with score type 3 and are never lucky
                    // otherwise. Pond type 5 with bet type 1 uses the bet roll, and everything
                    // else uses the normal roll.
                    if (GameScreen.isTourney(GameScreen.this)) {
                        if (GameScreen.this.configManager().getCurTourney().scoreType == 3) {
                            GameScreen.setLuckyFish(GameScreen.this, GameScreen.rollTourneyLucky(GameScreen.this));
                        } else {
                            GameScreen.setLuckyFish(GameScreen.this, false);
                        }
                    } else if (curFishPond.getPondType() == 5 && curFishPond.betType == 1) {
                        GameScreen.setLuckyFish(GameScreen.this, GameScreen.rollBetLucky(GameScreen.this));
                    } else {
                        GameScreen.setLuckyFish(GameScreen.this, GameScreen.rollLucky(GameScreen.this));
                    }
                    Gdx.app.log("seebobber",
                            String.format("mCurLuckFish: %b", Boolean.valueOf(GameScreen.isLuckyFish(GameScreen.this))));
                    GameScreen.getYuActor(GameScreen.this).setShowLucky(GameScreen.isLuckyFish(GameScreen.this));
                    // A fish the net can take starts the net animation and returns before the
                    // result is shown here.
                    if (FishStage.canUseNet(GameScreen.getFishStage(GameScreen.this).getFishType(),
                            GameScreen.getFishWeight(GameScreen.this))) {
                        GameScreen.prepareNetCatch(GameScreen.this);
                        GameScreen.getChaoWangActor(GameScreen.this)
                                .setPosition(GameScreen.getNetX(GameScreen.this), GameScreen.getNetY(GameScreen.this));
                        GameScreen.getChaoWangActor(GameScreen.this).setYuType(-1);
                        GameScreen.getChaoWangActor(GameScreen.this).setVisible(true);
                        GameScreen.startNetAnimation(GameScreen.this);
                        return;
                    }
                    // Without the net, reeling is finished and catch step 5 is set before the
                    // result is shown.
                    GameScreen.finishReeling(GameScreen.this);
                    GameScreen.setCatchStep(GameScreen.this, 5);
                    GameScreen.showCatchResult(GameScreen.this, GameScreen.getFishStage(GameScreen.this).getFishType(),
                            GameScreen.getFishWeight(GameScreen.this));
                    return;
                }
                GameScreen.handleFishUnfit(GameScreen.this, curFishFit);
            }
        };

        // The start time and date text are captured once, at construction. The date comes from
        // server time, not device time.
        startMillis = System.currentTimeMillis();
        dateText = BaseScreen.DF_DATE_CHANGE.format(new Date(serverTime().getServerNow()));

        gearManager().autoEquipMissingGear();          // 校正装备

        loadWaveRegions();
        // initActors must run before the tourney branch below, which uses timerActor, waitingTimer
        // and adjustGearButton.
        initActors();
        initMusic();
        readAccelerometer();
        initHints();

        stageManager().resetCurData();
        stageManager().loadLureStatus();

        gameInterface().refreshWeather();

        Tourney tourney = configManager().getCurTourney();
        if (tourney == null) {      //非比赛期间
            FishPond fishPond = configManager().getCurFishPond();
            stageManager().initRandomParam(fishPond);
            // Pond type 5 starts a ticket countdown instead of the timer, the music and state 2.
            if (fishPond.getPondType() == 5) {
                startTicketCountDown();
            } else {
                timerActor.setVisible(true);
                playBackgroundMusic();
                setState(2);
            }
        } else {          //比赛期间
            timerActor.setVisible(false);

            // The tourney duration is in minutes. For example, 30 gives 1800000 ms, the same as
            // the default.
            tourneyDuration = tourney.duration * 60000L;

            gameInterface().uploadTourneyDataSlient();
            gameInterface().refreshTourneyPlayerNum();

            Gdx.app.log("seebobber", "Enter Tourney");
            long serverTime = serverTime().getServerNow();
            Gdx.app.log("seebobber", "Tourney Start Time: " + tourney.startTime + ", now: " + serverTime);

            fishCatchCount = 3;

            Gdx.app.log("seebobber", String.format("GameScreen(): tourneyDuration: %d, end Time: %d",
                    tourneyDuration, tourney.startTime + tourneyDuration));
            // There are three cases by server time. Before the start, the screen waits in state 4
            // and starts when the timer fires. Within start plus duration, the tourney starts now.
            // After that, the screen goes straight to state 5.
            if (tourney.startTime > serverTime) {       //比赛未开始
                setState(4);
                waitingTimer.setVisible(true);
                waitingTimer.startTimer(tourney.startTime);
                waitingTimer.setHintText(gameInterface().getHintText(1));
                waitingTimer.setOnTimeListener(() -> {
                    Assets.sndTourneyStart.play();
                    startTourney();
                });
                // The adjust-gear button stays hidden while waiting for the tourney start.
                adjustGearButton.setVisible(false);
            } else if (tourney.startTime + tourneyDuration > serverTime) {    //比赛进行中
                startTourney();
            } else {
                Gdx.app.log("seebobber", String.format("GameScreen(): setState(STATE_TOURNEY_END)"));
                setState(5);
            }
        }

        // Set last, after the starting state has been chosen.
        bobberActive = true;
    }

    static long getTimeOffset(GameScreen screen) {
        return screen.timeOffset;
    }
}
