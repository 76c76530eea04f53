/*
 * Runs the main fishing screen as a libGDX scene2d screen. The constructor builds a layered actor
 * tree on rootGroup and then enters a numbered screen state through setState, which rebuilds the
 * bobber choice (initStage) and actor visibility on every change. Touches on yuGanActor, a
 * detected shake, or clickYugan all go through yuGanTouchListener: one touch loads a FishStage and
 * casts, a later touch calls handleTakeAction, and a hooked fish plays weight-based YuXianActor
 * movements that end in fishRunEndRunnable, the landing, net-drag or break handling. render does
 * per-frame work for states 1 to 4, and a forever one-second action on rootGroup counts down the
 * upload, sync, message, weather and rain timers. Tourney, bet-ticket and night-mode rules gate
 * many paths, and persistent data sits in the config, gear, data, stage and ticket managers
 * reached through getGameIntf().
 */
package velnelia.fishgame.game.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.BackgroundManager;
import velnelia.fishgame.game.GameConsts;
import velnelia.fishgame.game.GameControlInterface;
import velnelia.fishgame.game.SeeBobberGame;
import velnelia.fishgame.game.SeeBobberInterface;
import velnelia.fishgame.game.actor.AdjustBobberActor;
import velnelia.fishgame.game.actor.ChaoWangActor;
import velnelia.fishgame.game.actor.ChatNumActor;
import velnelia.fishgame.game.actor.CountDownActor;
import velnelia.fishgame.game.actor.FuPiaoSevenActor;
import velnelia.fishgame.game.actor.FuPiaoVerticalActor;
import velnelia.fishgame.game.actor.GearIconActor;
import velnelia.fishgame.game.actor.GuideArrowActor;
import velnelia.fishgame.game.actor.LabelBgActor;
import velnelia.fishgame.game.actor.LineSetActor;
import velnelia.fishgame.game.actor.MessageNumActor;
import velnelia.fishgame.game.actor.NightLightTimerActor;
import velnelia.fishgame.game.actor.NightMaskActor;
import velnelia.fishgame.game.actor.NightMaskLightActor;
import velnelia.fishgame.game.actor.PlayerNumActor;
import velnelia.fishgame.game.actor.PondMaxActor;
import velnelia.fishgame.game.actor.RainActor;
import velnelia.fishgame.game.actor.RouletteActor;
import velnelia.fishgame.game.actor.TimerActor;
import velnelia.fishgame.game.actor.TopBarActor;
import velnelia.fishgame.game.actor.WaitingTimerActor;
import velnelia.fishgame.game.actor.WeatherActor;
import velnelia.fishgame.game.actor.WishActor;
import velnelia.fishgame.game.actor.YuActor;
import velnelia.fishgame.game.actor.YuGanActor;
import velnelia.fishgame.game.actor.YuXianActor;
import velnelia.fishgame.game.actor.base.AnimatedActor;
import velnelia.fishgame.game.actor.base.AnimationDrawable;
import velnelia.fishgame.game.actor.base.FuPiaoActor;
import velnelia.fishgame.game.data.BobberAdjustment;
import velnelia.fishgame.game.data.CurFishData;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.FishTypeItem;
import velnelia.fishgame.game.data.GroupMessage;
import velnelia.fishgame.game.data.LineSet;
import velnelia.fishgame.game.data.NatureSound;
import velnelia.fishgame.game.data.PondTicket;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.game.data.TourneyResultLocal;
import velnelia.fishgame.game.data.WeatherData;
import velnelia.fishgame.game.data.fishgear.Bait;
import velnelia.fishgame.game.data.fishgear.BaseGear;
import velnelia.fishgame.game.data.fishgear.Bobber;
import velnelia.fishgame.game.data.fishgear.Hook;
import velnelia.fishgame.game.data.fishgear.Light;
import velnelia.fishgame.game.data.fishgear.Lure;
import velnelia.fishgame.game.data.fishgear.Rod;
import velnelia.fishgame.game.data.fishstage.FishStage;
import velnelia.fishgame.game.helper.AdjustBobberHelper;
import velnelia.fishgame.game.helper.DayNightHelper;
import velnelia.fishgame.game.intf.ConfigManagerIntf;
import velnelia.fishgame.game.intf.DataManagerIntf;
import velnelia.fishgame.game.intf.GearManagerIntf;
import velnelia.fishgame.game.intf.ServerTimeIntf;
import velnelia.fishgame.game.intf.StageManagerIntf;
import velnelia.fishgame.game.intf.TicketManagerIntf;
import velnelia.fishgame.game.utils.GearUtils;
import velnelia.fishgame.game.utils.StringUtils;
import velnelia.fishgame.manager.WeatherHelper;
import velnelia.fishgame.network.data.wish.WishMessage;

/**
 * Implements GameControlInterface so outside code can push gear, weather, message and state
 * changes into this screen and trigger a cast through clickYugan.
 */
public class WatchScreen extends BaseScreen implements GameControlInterface {
    public static final String TAG = "seebobber";
    /**
     * Second arrow of the new-user guide, placed beside the top bar by layoutActors and animated
     * by showNewUserGuide; hideRodGuideArrows stops it.
     */
    private GuideArrowActor imgGuideChangeRod;
    private Group groupNightMask;
    private TimerActor textPondTimer;
    private Group groupFuPiao;
    private WaitingTimerActor waitingTimerActor;
    private Group groupRoulette;
    private PlayerNumActor tourneyPlayerNumActor;
    private Group groupGear;
    private Label labelHint;
    private Group groupHintMain;
    private Image imgMask;
    private Group groupHintChaoWang;
    private GearIconActor[] gearIconActors;
    private Group groupRain;
    private Image gearBackgroundImage;
    /**
     * Anchor point for the bobber, the fish mask, the night light centre and most ripples;
     * computeFuPiaoPosition fixes x at 240, the middle of the 480-wide stage, and derives y from
     * yuGanActor's height.
     */
    private float fuPiaoX;
    private float fuPiaoY;
    /**
     * Last nature sound played, kept so playNatureSound does not pick the same sound twice in a
     * row.
     */
    private Sound lastNatureSound;
    private GearIconActor feedGearIconActor;
    private Image feedBackgroundImage;
    private AnimatedActor backgroundActor;
    private Image gearChangeImage;
    private ChatNumActor chatNumActor;
    private MessageNumActor messageNumActor;
    private PondMaxActor pondMaxActor;
    private ChaoWangActor chaoWangActor;        // Fish Catching Net Actor
    /**
     * Resting position of the net, restored each time fishRunEndRunnable shows the net for a fish
     * that canUseNet allows.
     */
    private float chaoWangInitX;
    private float chaoWangInitY;
    /**
     * Offset from the pointer to the net's origin, set in dragStart and subtracted in drag so the
     * net keeps the grab point under the finger instead of jumping its corner to it.
     */
    private float dragDeltaX;
    private float dragDeltaY;
    private TextureRegion waveRegion01;
    private TextureRegion waveRegion02;
    private TextureRegion waveRegion03;
    /**
     * Null until a touch on an idle yuGanActor loads a stage; cleared at the start of each cast so
     * a failed load cannot reuse the previous stage.
     */
    private FishStage curFishStage;               // current stage
    private int fishWeight;
    private Animation dropAnimation;
    /**
     * Wall-clock moment the bobber entered the water, set in onThrowingFinished; the take time is
     * measured from here.
     */
    private long throwTime;
    /**
     * Computed per cast from the line set mode and passed both to initCurStage and to every
     * handleTakeAction, so the take check uses the same sensitivity the stage was built with.
     */
    private float fishSensitivity;
    private AdjustBobberActor adjustBobberActor;
    private long takeStartTime;
    /**
     * Bait id returned by getOneBait for the current cast; also sent with reportPondMax.
     */
    private int curBaitId;
    private LineSetActor lineSetActor;
    /**
     * Last accelerometer sample, one value per axis; checkShake compares each new sample with
     * these to get the change per frame.
     */
    private float gyroscopeX;
    private float gyroscopeY;
    private float gyroscopeZ;
    private Image imgYuhu;
    private Image imgYuhuForeground;
    private Image imgBaitTray;                  // Bait tray
    private Image imgLure1;
    private Image imgLure2;
    private Image imgLure3;
    private Image imgLure4;
    private LabelBgActor valueActor1;
    private LabelBgActor valueActor2;
    private LabelBgActor valueActor3;
    private LabelBgActor valueActor4;
    private RainActor rainActor;
    private NightMaskActor rainMaskActor;
    private CountDownActor countDownActor;
    private NightMaskLightActor nightMaskLightActor;   // Night Time clear Actor
    private NightMaskActor nightMaskActor;      // Night Time Actor
    private NightLightTimerActor nightLightTimerActor;
    private PlayerNumActor playerNumActor;
    private RouletteActor rouletteActor;
    /**
     * Custom pond background scaled to the stage, kept after loading so resume and loadBackground2
     * can rebuild the texture without reading the file again.
     */
    private Pixmap pixmapCustBg;
    /**
     * Textures owned by the current background animation; retainBackgroundTextures disposes them
     * when a new background replaces them.
     */
    private final List<Texture> backgroundTextures = new ArrayList<>();
    private Image imgRoulette;
    private WishActor wishActor;
    private Group groupFuPiaoMax;
    private Group groupOthers;
    private long tourneyStartTime;                // Tourney Start Time
    private WeatherActor weatherActor;          // Weather Banner
    private Group groupBackground;              // Background Group Actor
    private YuGanActor yuGanActor;              // Rod Actor
    private Group groupYu;                      // Fish Group Actor
    private FuPiaoActor fuPiaoActor;            //  Surface Actor
    private Group groupEffect;
    private FuPiaoVerticalActor fuPiaoVerticalActor;  //  Surface Actor - General
    private Group groupYuhu;                    // Yuhu Group Actor
    private FuPiaoSevenActor fuPiaoSevenActor;        //  Surface Actor - BobberSeven
    private Group groupYuXian;                  // Fish line Group Actor
    private YuXianActor yuXianActor;            // Fish line Actor
    private Group groupLure;                    // Bait tray Group Actor
    private YuActor yuActor;
    private Group groupYuHuForeground;          // YuHu Front Group Actor
    private Label labelPush;
    private Group groupYuGan;
    private Image imgWhiteBox;                  // Text banner
    private Group groupGuide;
    private Label labelGuide;
    private Group groupRank;
    private Image imgGuideDown;
    private Group groupGuideArrow;
    private GuideArrowActor imgGuideClickRod;
    private Group groupWaiting;
    /**
     * Flag images shown for counted lucky fish in a red fish tourney; refreshRedFishIcons only
     * adds to this list, never removes.
     */
    private List<Image> imgLuckFish = new ArrayList<>();
    /**
     * True only when the music type is 1; playNatureSound does nothing otherwise.
     */
    private boolean natureSoundEnabled = false;
    private int natureSoundTimer = 0;
    private boolean customBackgroundLoaded = false;
    private Music bgMusic = null;               // Background Music
    private Music rainMusic = null;             // Rain Music
    /**
     * While true checkShake ignores the accelerometer; dialogs opened from this screen set it so a
     * shake cannot cast behind them.
     */
    private boolean shakePaused = false;
    /**
     * The four hint flags keep each light or bobber toast from repeating: the no-power toasts show
     * once until a replacement is found, and the next-unit toasts skip their first occurrence.
     */
    private boolean noLightPowerHint = false;
    private boolean noFuPiaoHint = false;
    private boolean nextLightHint = true;
    private boolean nextFuPiaoHint = true;
    /**
     * Last day/night result seen by checkNightLight2, so the night toast shows only when night
     * begins.
     */
    private boolean wasNight = false;
    private boolean activityPaused = false;
    /**
     * Starts at -1 so the constructor's first setState call never hits the same-value guard.
     */
    private int state = -1;
    private float shakeTime = 0.0F;
    private float stillTime = 0.0F;             // if the device is still over 0.05, check fails
    private int shakeCount = 0;
    /**
     * Wall-clock time of the last gear timer update; refreshGearTimers charges only the time since
     * this value.
     */
    private long lastGoodsTime = 0L;
    private long lastCheckTime = 0L;
    private boolean newUserGuideShown = false;
    private boolean moveNetGuideShown = false;
    private boolean customBackgroundFailed = false;
    /**
     * The -1 start makes the first checkPondChanged treat the pond as new, which loads its
     * background and resets counts.
     */
    private int pondId = -1;                      // Current processing Fish Pond id
    private float starTimer = 0.0F;
    private float rainTimer = 0.0F;
    private long tourneyDuration = 1800000L;      // 30 minutes
    /**
     * The counters from here to wishTimer are in seconds and are decremented once per tick of
     * updateTimers; a start of 0 makes that job run on the first tick.
     */
    private int pondUserNumTimer = 0;
    private int serverSyncTimer = 0;
    private int betGameDataTimer = 180;
    private int gameDataTimer = 300;
    /**
     * Random start between 0 and 180 seconds so tourney uploads from many clients are spread out.
     */
    private int gameDataUploadTimer = MathUtils.random(180);
    private int groupMessageTimer = 0;
    private int weatherTimer = 1800;
    private int gameDurationTimer = 60;
    private int healthNotifyTimer = 3600;         // Health Advice Timer: sec units
    private int messageTimer = 0;
    private int pondMaxTimer = 0;
    private int wishTimer = 10;
    /**
     * Bait, lure and bobber of the last stage load; a cast reloads stages only when one of these
     * differs or bobberChanged is set.
     */
    private int lastBaitId = -1;
    private int lastLureId = -1;
    private int lastBobberId = -1;
    private long fishRunStartTime = 0L;
    private int lastFishNum = 0;
    private boolean luckyFish = false;
    /**
     * Starts true so the first cast always loads stages; checkPondChanged sets it again for a new
     * pond.
     */
    private boolean bobberChanged = true;
    private WeatherData weatherData = new WeatherData();
    private int weatherState = 0;                 // 0: none, 1: waiting, 2: raining, 3: after rain
    /**
     * Weather state last applied to the rain group; -1 makes updateRainEffect apply the current
     * state on its next call.
     */
    private int lastRainState = -1;
    /**
     * The three rain timers are in seconds and are counted down by updateRainTimers once per
     * second.
     */
    private long rainWaitTimer = 0L;
    private long rainRunningTimer = 0L;
    private long rainAfterTimer = 0L;
    private int rainDuration = 0;
    /**
     * True while a lure feed animation is running; refreshLureSlots skips its work so the moving
     * slot image is not reset mid-flight.
     */
    private boolean feedInProgress = false;
    /**
     * Formatted server date from the last check; checkDateChanged resets daily counts when the
     * formatted date differs.
     */
    private String lastDate = "";
    /**
     * Becomes true at the end of the constructor; the wish refresh in updateTimers waits for it.
     */
    private boolean started = false;
    private int watchState = 0;
    private boolean watchEnabled = false;
    /**
     * Listener objects are created before initActors because initActors attaches them to the gear
     * icons, the bobber actors and yuGanActor.
     */
    private GearIconActor.OnIconClickListener gearIconClickListener;
    private Runnable waterWaveRunnable;
    private Runnable fishEscapedRunnable;
    private InputListener yuGanTouchListener;
    private int reservedCount;
    private int reservedLevel;
    private Runnable fishRunEndRunnable;
    /**
     * Seconds until the next tourney player count refresh; set to 3 on entering a tourney and to 0
     * when the player list is opened.
     */
    private int tourneyPlayerNumTimer;

    public WatchScreen(Game game) {
        super(game);
        // These callbacks must exist before initActors runs further down, since initActors hands
        // them to the actors it creates.
        gearIconClickListener = actor -> onGearIconClick(actor);
        waterWaveRunnable = () -> onWaterWave();
        fishEscapedRunnable = () -> onFishEscaped();
        // Main input handler, dispatched on yuGanActor's own state rather than the screen state;
        // checkShake and clickYugan call it directly with a null event, which none of its branches
        // read. It returns true on every path, so scene2d keeps routing the rest of the touch to
        // it.
        yuGanTouchListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.log(TAG, "yuGan touchDown");
                FishPond fishPond = configManager().getCurFishPond();
                boolean isGuess = isGuessTourney();
                Gdx.app.log(TAG, String.format("touchDown:isGuessTourney: %b", isGuess));
                Gdx.app.log(TAG, String.format("touchDown:yuGanActor.getState(): %d", yuGanActor.getState()));
                Gdx.app.log(TAG, String.format("touchDown:getState(): %d", getState()));
                switch (yuGanActor.getState()) {
                    // Idle yuGanActor: a cast is only allowed in screen state 2, before the game
                    // timeout, and while the health timer has time left.
                    case 1:
                        if (getState() != 2) {
                            return true;
                        }
                        if (getGameIntf().isGameTimeout()) {
                            return true;
                        }
                        // healthNotifyTimer starts at 3600 and loses one per second in
                        // updateTimers, so after an hour of play every touch shows the notice
                        // instead of casting until resetHealthNotifyTimer restores it.
                        if (healthNotifyTimer <= 0) {
                            getGameIntf().showHealthNotify();
                            return true;
                        }
                        // In bobber adjustment mode the cast skips stage loading, bait use and the
                        // fit check; it only animates the throw, and onTakingBackFinished later
                        // reopens the adjustment panel.
                        if (yuGanActor.isAdjustingBobber()) {
                            Gdx.app.log(TAG, "AdjustingBobber yugan: " + gearManager().getCurLineSet().toString());
                            yuGanActor.setState(2);
                            groupGuide.setVisible(false);
                            groupHintMain.setVisible(false);
                            if (!configManager().isMaskVibrator()) {
                                Gdx.input.vibrate(new long[]{0L, 400L}, -1);
                            }
                            groupGuide.setVisible(false);
                            setState(1);
                        } else {
                            curFishStage = null;
                            int lureId;
                            Lure lure;
                            // A lure counts only while the feed is still valid; otherwise lureId
                            // is 0, so an expired feed differs from lastLureId and forces a stage
                            // reload.
                            if (getStageManager().isFeedValid()) {
                                lure = (Lure) gearManager().getGearById(getStageManager().getCurLureId());
                                lureId = lure.id;
                            } else {
                                lure = null;
                                lureId = 0;
                            }

                            // A positive id means bait is available; otherwise the no-bait dialog
                            // opens and shake input pauses so it cannot retrigger the dialog.
                            curBaitId = gearManager().getOneBait();
                            if (curBaitId > 0) {
                                Bait bait = (Bait) gearManager().getGearById(curBaitId);
                                Gdx.app.log(TAG, String.format("curBaitId: %d", curBaitId));

                                Bobber bobber = gearManager().getEquippedBobber();

                                // Reload only when something that shapes the stage list changed.
                                // For example, two casts in a row with the same bait, no feed and
                                // the same bobber load stages once; feeding a lure before the
                                // second cast reloads them.
                                if (lureId != lastLureId
                                        || curBaitId != lastBaitId
                                        || lastBobberId != bobber.id
                                        || bobberChanged) {
                                    reloadStages(fishPond, lure, bait, bobber);
                                    refreshGearIcon();

                                    // bobber style 7 always uses line set mode 1
                                    if (bobber.bobberStyle == 7) {
                                        LineSet lineSet = gearManager().getCurLineSet();
                                        lineSet.mode = 1;
                                        gearManager().setCurLineSet(lineSet);
                                    }
                                    lastBaitId = curBaitId;
                                    lastLureId = lureId;
                                    lastBobberId = bobber.id;
                                    bobberChanged = false;
                                }

                                // Sensitivity comes from the adjustment helper in line set mode 2,
                                // is fixed at 1.0 for bobber style 7, and otherwise comes from the
                                // auto-mode formula on the line set's prepare and fish nodes.
                                LineSet lineSet = gearManager().getCurLineSet();
                                if (lineSet.mode == 2) {
                                    BobberAdjustment adjustment = AdjustBobberHelper.getBobberAdjustment(lineSet, gearManager(), bait, fishPond, 2, configManager());
                                    fishSensitivity = adjustment.sensitivity;
                                } else if (bobber.bobberStyle == 7) {
                                    fishSensitivity = 1.0F;
                                } else {
                                    fishSensitivity = AdjustBobberHelper.getAutoModeSensitivity(lineSet.prepareNode, lineSet.fishNode);
                                }

                                // bait must fit the pond
                                if (!getStageManager().isBaitFitPond(fishPond, bait)) {
                                    Gdx.app.log(TAG, String.format("Bait is not fit this pond. No stage load."));
                                    getGameIntf().showBaitUnfitDialog();
                                    return true;
                                }

                                // First-time players get scripted stages by run count; after runs
                                // 0, 1 and 2 the count reaches 3 and first-time mode is turned
                                // off, so the fourth cast uses getNewStage.
                                if (!getStageManager().isFirstTime()) {
                                    String.format("fishstage sensitivity: %f", fishSensitivity);
                                    curFishStage = getStageManager().getNewStage(fishPond, bait, lure, fishSensitivity, lineSet);
                                } else {
                                    int runtime = getStageManager().getRunTimes();
                                    curFishStage = getStageManager().getFirstStage(runtime);
                                    getStageManager().incRunTimes();
                                    if (getStageManager().getRunTimes() >= 3) {
                                        getStageManager().setFirstTime(false);
                                    }
                                }
                                // With no stage the touch is consumed and the screen stays in its
                                // current state, so the player can touch again.
                                if (curFishStage == null) {
                                    Gdx.app.log(TAG, String.format("fishStage is null."));
                                    return true;
                                }
                                Gdx.app.log(TAG, String.format("fishStage: %s", curFishStage));
                                // Night mode affects the stage only when the server time is night
                                // and the player has night mode enabled.
                                boolean isNightMode = DayNightHelper.isNight(serverTime().getServerNow()) && configManager().isEnableNightMode();

                                // Copies the current rain state and duration into weatherData
                                // before initCurStage reads it.
                                prepareWeatherData();
                                getStageManager().initCurStage(curFishStage, fishPond, bait, lure, isNightMode, fishSensitivity, weatherData);
                                if (curFishStage != null) {
                                    yuGanActor.setState(2);
                                    groupGuide.setVisible(false);
                                    if (!configManager().isMaskVibrator()) {
                                        Gdx.input.vibrate(new long[]{0L, 400L}, -1);
                                    }
                                    setState(1);
                                }
                            } else {
                                getGameIntf().showNoBaitDialog();
                                setShakePaused(true);
                            }
                        }
                        break;

                    // Bobber in the water: a touch now is a take. In a guess tourney or adjustment
                    // mode it always counts as no fish and no take is recorded.
                    case 3:
                        if (!yuGanActor.isAdjustingBobber() && !isGuess) {
                            gearManager().addCurrentGearTakeNum();
                            takeStartTime = System.currentTimeMillis();
                            if (!configManager().isMaskVibrator()) {
                                Gdx.input.vibrate(new long[]{0L, 400L}, -1);
                            }

                            // Reaction time since the bobber landed, corrected by the bobber
                            // actor's timing error; for example throwTime 1000, touch at 4500 and
                            // an error of 200 give 3300 ms.
                            long takeTime = takeStartTime - throwTime - fuPiaoActor.getTimeError();
                            Gdx.app.log(TAG, String.format("Click Time: %d, CurRanDelay: %d", takeTime, getStageManager().getCurRanDelay()));
                            getStageManager().handleTakeAction(fishPond, takeTime, fishSensitivity);
                            // A current take time of 0 after handleTakeAction means the fish is
                            // hooked; the fish actor gets its type and weight and the run
                            // animation starts in state 3.
                            if (getStageManager().getCurTakeTime() == 0) {
                                fishWeight = getStageManager().getCurWeight();
                                Gdx.app.log(TAG, String.format("mFishWeight: %d", fishWeight));
                                yuActor.setYuType(curFishStage.getFishType());
                                yuActor.setWeight(fishWeight);
                                // yuGanActor shows a bend chosen from the weight.
                                yuGanActor.setState(yuGanActor.getStateByWeight(fishWeight));
                                fuPiaoActor.setVisible(false);
                                fuPiaoActor.clearActions();
                                startFishRunAnimation();
                                setState(3);
                            } else {
                                yuGanActor.setState(4);
                                if (!configManager().isMaskMusic()) {
                                    Assets.sndNoFish.play();
                                }
                                fuPiaoActor.setVisible(false);
                                fuPiaoActor.clearActions();
                            }
                        } else {
                            yuGanActor.setState(4);
                            if (!configManager().isMaskMusic()) {
                                Assets.sndNoFish.play();
                            }
                            fuPiaoActor.setVisible(false);
                            fuPiaoActor.clearActions();
                        }
                        break;

                    // States 8 and 9 are set by refreshYuGan and handleFishFit for a broken line
                    // and a broken rod; a touch only reopens the matching dialog.
                    case 8:
                        getGameIntf().showLineBreakDialog();
                        setShakePaused(true);
                        break;

                    case 9:
                        getGameIntf().showYuganBreakDialog();
                        setShakePaused(true);
                        break;
                }
                return true;
            }
        };
        reservedCount = 1;
        reservedLevel = 1;
        // Runs when the YuXianActor movements finish. A fish fit of 0 lands the fish; any other
        // value goes to handleFishFit.
        fishRunEndRunnable = new Runnable() {
            @Override
            public void run() {
                Gdx.app.log(TAG, String.format("Fish Running Time: %d", System.currentTimeMillis() - fishRunStartTime));
                // The loop started for fish over 5000 in startFishRunAnimation is stopped here
                // whether or not the fish is landed.
                Assets.sndFishCatch.stop();
                int fishFit = getStageManager().getCurFishFit();
                Gdx.app.log(TAG, String.format("fishFit: %d", fishFit));
                if (fishFit == 0) {
                    // In a tourney only a red fish tourney (score type 3) can give a lucky fish,
                    // through randomTourneyRedFish; outside tourneys isRedFishLuck decides.
                    if (isInTourney()) {
                        if (configManager().getCurTourney().scoreType == 3) {
                            luckyFish = randomTourneyRedFish();
                        } else {
                            luckyFish = false;
                        }
                    } else {
                        luckyFish = isRedFishLuck();
                    }
                    Gdx.app.log(TAG, String.format("mCurLuckFish: %b", luckyFish));
                    yuActor.setShowLucky(luckyFish);
                    // Fish that canUseNet allows must be scooped with the net by drag; all others
                    // are pulled straight from the bobber to the yuhu.
                    if (FishStage.canUseNet(curFishStage.getFishType(), fishWeight)) {
                        playFishHeadAnimation();
                        chaoWangActor.setPosition(chaoWangInitX, chaoWangInitY);
                        chaoWangActor.setYuType(-1);
                        chaoWangActor.setVisible(true);
                        showMoveNetGuide();
                    } else {
                        playGetFishFromFuPiao();
                        showGuide(5);
                        showGetFishText(curFishStage.getFishType(), fishWeight);
                    }
                } else {
                    handleFishFit(fishFit);
                }
            }
        };
        // Baseline for refreshGearTimers so the first frame does not charge time from the epoch.
        lastGoodsTime = System.currentTimeMillis();
        lastDate = BaseScreen.DF_DATE_CHANGE.format(new Date(serverTime().getServerNow()));
        // Order matters here: missing gear is equipped before initActors builds the gear icons and
        // yuGanActor from it, wave assets must exist before any ripple, and initActors and
        // loadMusic must both run before the setState and playBackgroundMusic calls below.
        gearManager().autoEquipMissingGear();
        loadWaveAssets();
        initActors();
        loadMusic();
        initAccelerometer();
        noopHook();
        getStageManager().resetCurData();
        getGameIntf().refreshWeather();

        // Without a tourney the screen goes idle at once, except a bet pond (type 5), which first
        // checks for a valid ticket.
        Tourney tourney = configManager().getCurTourney();
        if (tourney == null) {
            FishPond fishPond = configManager().getCurFishPond();
            getStageManager().initRandomParam(fishPond);
            if (fishPond.getPondType() == 5) {
                startPondTicket();
            } else {
                textPondTimer.setVisible(true);
                playBackgroundMusic();
                setState(2);
            }
        } else {
            textPondTimer.setVisible(false);
            // Duration is stored in minutes; 30 minutes gives 1,800,000 ms. startTourney2
            // recomputes it when play begins.
            tourneyDuration = tourney.duration * 60L * 1000L;     // minutes to milliseconds
            getGameIntf().uploadTourneyDataSlient();
            getGameIntf().refreshTourneyPlayerNum();
            Gdx.app.log(TAG, "Enter Tourney");
            long lCurTime = serverTime().getServerNow();
            Gdx.app.log(TAG, "Tourney Start Time: " + tourney.startTime + ", now: " + lCurTime);

            tourneyPlayerNumTimer = 3;                      // enter the tourney, refresh user number
            Gdx.app.log(TAG, String.format("GameScreen(): tourneyDuration: %d, end Time: %d", tourneyDuration, tourney.startTime + tourneyDuration));
            long startTime = tourney.startTime;
            // Three cases: before the start the waiting overlay counts down to it, during the
            // tourney play starts with the remaining time, and after the end the ended overlay is
            // shown.
            if (startTime > lCurTime) {
                // waiting for the tourney to start
                setState(4);
                waitingTimerActor.setVisible(true);
                waitingTimerActor.startTimer(tourney.startTime);
                waitingTimerActor.setHintText(getGameIntf().getHintText(1));
                // Replaces the listener set in initActors, so the countdown end starts the tourney
                // instead of only hiding the overlay.
                waitingTimerActor.setOnTimeListener(() -> onTourneyStart());
                gearChangeImage.setVisible(false);
            } else if (startTime + tourneyDuration > lCurTime) {
                startTourney2();
            } else {
                Gdx.app.log(TAG, String.format("GameScreen(): setState(STATE_TOURNEY_END)"));
                setState(5);
            }
        }

        started = true;
    }

    /**
     * Flies a style 1 lure from its slot to the bobber in an arc: up to halfway between fuPiaoY
     * and the top in 0.7 s, then down by the same amount in 0.5 s, ending exactly at fuPiaoY. With
     * a stage height of 800 and fuPiaoY 300 it peaks at 550 and drops 250. Afterwards the image
     * returns to its slot and onLureFeedReady applies the feed.
     */
    private void feedLureSliding(Image imgHost, LabelBgActor valueActor, final int lureId) {
        float x = imgHost.getX();
        float y = imgHost.getY();
        imgHost.clearActions();
        valueActor.setVisible(false);
        feedInProgress = true;
        imgHost.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.touchable(Touchable.disabled),
                                Actions.visible(true),
                                Actions.alpha(1.0F)
                        ),
                        Actions.moveTo(fuPiaoX - imgHost.getWidth() / 2F - groupLure.getX(), fuPiaoY + (rootGroup.getHeight() - fuPiaoY) / 2F, 0.7F, Interpolation.sineOut),
                        Actions.moveBy(0, -(rootGroup.getHeight() - fuPiaoY) / 2F, 0.5F, Interpolation.sineIn),
                        Actions.run(() -> playLureSplash()),
                        Actions.visible(false),
                        Actions.moveTo(x, y),
                        Actions.touchable(Touchable.enabled),
                        Actions.run(() -> onLureFeedReady(lureId))
                )
        );
    }

    /**
     * The line target alternates 10 below the fish here and 10 above it in playFishSplash, making
     * the line follow the bobbing head.
     */
    private void moveYuXianToFish() {
        yuXianActor.moveToTarget(yuActor.getX(), yuActor.getY() - 10, 1.0f);
    }

    /**
     * State 7 ends play in a bet pond; sellBetFish settles the caught fish.
     */
    private void endBet() {
        Gdx.app.log(TAG, "End of bet");

        Assets.sndTourneyAlert.stop();
        setState(7);
        getGameIntf().sellBetFish();
    }

    /**
     * Reads the gear id equipped in slot 3000 and casts it to Rod; refreshYuGan handles a null
     * result.
     */
    private Rod getEquippedRod2() {
        int id = gearManager().getGearEquipped(3000);
        return (Rod) gearManager().getGearById(id);
    }

    /**
     * Runs 10 s after playFishHeadAnimation if the net has not scooped the fish, since scooping
     * clears yuActor's actions and with them this timer. The fish, net and line vanish with a
     * splash and the cast is recorded as no fish.
     */
    private void handleFishLost() {
        yuActor.clearActions();
        yuActor.setVisible(false);
        chaoWangActor.clearActions();
        chaoWangActor.setVisible(false);
        yuXianActor.clearActions();
        yuXianActor.setVisible(false);

        addRippleBurst(yuActor.getX(), yuActor.getY(), 4, 1.5f);
        addSplashImage(yuActor.getX(), yuActor.getY(), 0.3f);

        dataManager().refreshFishData(false, 0, 0);
        yuGanActor.setState(4);
        if (!configManager().isMaskMusic()) {
            Assets.sndNoFish.play();
        }
    }

    /**
     * State 5 shows the tourney-ended overlay; uploadTourneyData sends the final result.
     */
    private void endTourney() {
        Gdx.app.log(TAG, "End of tourney");

        Assets.sndTourneyAlert.stop();
        setState(5);
        getGameIntf().uploadTourneyData();
    }

    private void splashAtFishDive(Vector2 pos) {
        addRippleBurst(pos.x, pos.y, 4, 1.5f);
        addSplashImage(pos.x, pos.y, 0.3f);
    }

    /**
     * Syncs the server time according to the pond type.
     */
    private void syncServerTimeByPond() {
        // Pond types 1, 3 and 9 sync through the pond call and type 5 through the bet call; any
        // other type skips syncing. updateTimers calls this every 60 s.
        int pondType = getGameIntf().getConfigManager().getCurFishPond().getPondType();
        switch (pondType) {
            case 1:
            case 3:
            case 9:
                getGameIntf().syncServerTimePond();
                break;
            case 5:
                getGameIntf().syncServerTimeBet();
                break;
        }
    }

    /**
     * Every manager accessor in this screen goes through this cast, so the Game passed to the
     * constructor must be a SeeBobberGame.
     */
    private SeeBobberInterface getGameIntf() {
        return ((SeeBobberGame) game).getGameIntf();
    }

    /**
     * Ends the throw-away animation for a fish of type 99. The fish is recorded as valid only if
     * its type is not 99 and the stage MAC check passes, so on this path it is normally recorded
     * as not valid; a failed MAC check also reports cheating.
     */
    private void onFishCompleted() {
        yuActor.setMasked(true);

        int fishType = getStageManager().getCurFishType();
        int fishWeight = getStageManager().getCurWeight();

        boolean fishValid = false;
        boolean notInvalid = getStageManager().getCurFishType() != 99;
        if (!getStageManager().isValidStageMac(fishType, fishWeight)) {
            getGameIntf().reportCheater(7, String.format("Stage fish type: %d, weight: %d, MAC invalid", getStageManager().getCurFishType(), getStageManager().getCurWeight()));
        } else {
            fishValid = notInvalid;
        }

        dataManager().refreshFishData(fishValid, getStageManager().getCurFishType(), getStageManager().getCurWeight());
        if (fishValid) {
            gearManager().addCurrentGearFishNum();
            reportPondMax2();
        }
        refreshTopBar();
        setState(2);
    }

    private TicketManagerIntf getTicketManager() {
        return getGameIntf().getTicketManager();
    }

    /**
     * determine which background color should be shown between daytime and night time
     *
     * @return alpha value of night mask
     */
    private float getDayNightAlpha() {
        long now = Calendar.getInstance().getTimeInMillis();
        DayNightHelper.Divider d = DayNightHelper.getDayNightDivider();
        if (now > d.morningStart && now < d.eveningEnd) {
            if (now >= d.morningEnd && now <= d.eveningStart) {
                return 0.0F;
            }
            float passed;
            float total;
            if (now <= d.morningEnd) {
                // In the morning the remaining time to morningEnd is used, so the mask fades from
                // 0.99 toward 0.8 as day approaches.
                passed = d.morningEnd - now;
                total = d.morningEnd - d.morningStart;
            } else {
                if (now < d.eveningStart) {
                    return 0.0F;
                }
                passed = now - d.eveningStart;
                total = d.eveningEnd - d.eveningStart;
            }
            return passed / total * 0.19F + 0.8F;
        }
        return 0.99F;
    }

    private void splashAtFishLanding(Vector2 pos) {
        addRippleBurst(pos.x, pos.y, 4, 1.5f);
        addSplashImage(pos.x, pos.y, 0.3f);
    }

    /**
     * Called every 180 s by updateTimers; only bet ponds upload here, and free and assist ponds
     * upload through uploadGameData2.
     */
    private void uploadBetGameData() {
        Gdx.app.log(TAG, "updateBetGameData()");
        if (getGameIntf().getConfigManager().getCurFishPond().getPondType() == 5) {
            getGameIntf().uploadGameData();
        }
    }

    private void hideGuideArrows() {
        Gdx.app.log(TAG, "hideGuideArrow()");
        // Queued as an action on the guide arrow group, so the arrows disappear when that group
        // next acts rather than inside the click handler.
        groupGuideArrow.addAction(Actions.run(() -> hideRodGuideArrows()));
    }

    private void unmaskFish() {
        yuActor.setMasked(false);
    }

    /**
     * Uploads game data of free and assist ponds.
     */
    private void uploadGameData2() {
        // Called every 300 s by updateTimers.
        Gdx.app.log(TAG, "updateGameData()");
        FishPond fishPond = getGameIntf().getConfigManager().getCurFishPond();
        if (fishPond.getPondType() == 1 || fishPond.getPondType() == 3) {
            getGameIntf().uploadGameData();
        }
    }

    /**
     * Ends the landing animation of a normal fish. A failed MAC check reports cheating and records
     * the weight as 0. A lucky fish outside a tourney opens the roulette in state 6 with shake
     * input paused; in a tourney it is counted through refreshFishData and play continues.
     */
    private void onFishGrabbed() {
        yuActor.setMasked(true);

        if (!configManager().isMaskMusic()) {
            Assets.sndGetFish.play();
        }
        int fishType = getStageManager().getCurFishType();
        int fishWeight = getStageManager().getCurWeight();

        boolean fishValid = false;
        boolean notInvalid = fishType != 99;
        if (!getStageManager().isValidStageMac(fishType, fishWeight)) {
            getGameIntf().reportCheater(7, String.format("Stage fish type: %d, weight: %d, MAC invalid", getStageManager().getCurFishType(), getStageManager().getCurWeight()));
            fishWeight = 0;
        } else {
            fishValid = notInvalid;
        }

        refreshFishData(fishValid, fishType, fishWeight);

        // Compared after refreshFishData, so a zeroed invalid weight can never become the new
        // maximum.
        if (fishWeight > dataManager().getMaxFishWeight()) {
            dataManager().setMaxFish(fishWeight, fishType);
        }
        refreshTopBar();
        if (luckyFish) {
            if (isInTourney()) {
                setState(2);
            } else {
                setState(6);
                setShakePaused(true);
                showRoulette(1);
            }
        } else if (getGameIntf().shouldContinuousDayAward(5)) {
            // show 5 days consecutive reward
            setState(6);
            setShakePaused(true);
            getGameIntf().show5DayAwardDialog();
        } else {
            setState(2);
        }
    }

    private void updateLineSetWaterLine() {
        LineSet lineSet = gearManager().getCurLineSet();
        // Mode 1 always draws the water line at half height; otherwise it is the water line length
        // over ten times the rod size, e.g. 27 over a rod size of 4.5 gives 0.6.
        if (lineSet.mode == 1) {
            lineSetActor.setWaterLinePercent(0.5f);
        } else {
            lineSetActor.setWaterLinePercent(lineSet.waterLineLength / (gearManager().getEquippedRod().rodSize * 10.0F));
        }
    }

    private void showTextBanner() {
        imgWhiteBox.setVisible(true);
        weatherActor.setVisible(false);
    }

    /**
     * Takes a first sample so the first checkShake compares against real values instead of zero,
     * which would count as a huge shake.
     */
    private void initAccelerometer() {
        if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer)) {
            gyroscopeX = Gdx.input.getAccelerometerX();
            gyroscopeY = Gdx.input.getAccelerometerY();
            gyroscopeZ = Gdx.input.getAccelerometerZ();
        }
    }

    private void hideTextBanner() {
        imgWhiteBox.setVisible(false);
        // The weather banner comes back only if the current weather data is valid.
        weatherActor.setVisible(weatherData.weatherValid);
    }

    /**
     * Lays out the 480-wide screen against the current stage height. The right column stacks the
     * pond timer, player count, chat count, optional message count, optional pond max and night
     * light timer, each 10 below the one above. It runs from initActors, resize and
     * setNewMessageNum.
     */
    private void layoutActors() {
        topBarActor.setY(rootGroup.getHeight() - topBarActor.getHeight());
        weatherActor.setPosition((480.0F - weatherActor.getWidth()) / 2.0F, topBarActor.getY() - weatherActor.getHeight() - 5.0F);
        backgroundActor.setHeight(rootGroup.getHeight());

        // Takes x from textPondTimer before the next line moves it; the x formula does not depend
        // on the top bar, so it equals the value set there.
        countDownActor.setPosition(textPondTimer.getX(), topBarActor.getY() - countDownActor.getHeight() - 15.0F);

        textPondTimer.setPosition(480.0F - textPondTimer.getWidth() - 10.0F, topBarActor.getY() - textPondTimer.getHeight() - 15.0F);
        float y = textPondTimer.getY() - playerNumActor.getHeight() - 10.0F;
        playerNumActor.setPosition(textPondTimer.getX(), y);
        y -= chatNumActor.getHeight() + 10.0F;
        chatNumActor.setPosition(textPondTimer.getX(), y);

        if (messageNumActor.isVisible()) {
            y -= messageNumActor.getHeight() + 10.0F;
            messageNumActor.setPosition(textPondTimer.getX(), y);
        }
        int pondType = configManager().getCurFishPond().getPondType();
        // The pond max entry exists only for pond types 3 and 5 and takes a slot in the column
        // only then.
        if (pondType != 3 && pondType != 5) {
            pondMaxActor.setVisible(false);
        } else {
            pondMaxActor.setVisible(true);
            y -= pondMaxActor.getHeight() + 10.0F;
            pondMaxActor.setPosition(textPondTimer.getX(), y);
        }
        y -= nightLightTimerActor.getHeight() + 10.0F;
        nightLightTimerActor.setPosition(480.0F - nightLightTimerActor.getWidth() - 10.0F, y);

        imgGuideChangeRod.setPosition(429.6F - imgGuideChangeRod.getWidth(), topBarActor.getY() + (topBarActor.getHeight() - imgGuideChangeRod.getHeight()) / 2.0F);

        imgWhiteBox.setPosition(0.0F, rootGroup.getHeight() - imgWhiteBox.getHeight());

        // gear icons
        float iconTop = topBarActor.getY() - 40.0F - 30.0F;
        for (int i = 0; i < gearIconActors.length; i++) {
            gearIconActors[i].setBounds(10.0F, iconTop - i * 50.0F, 40.0F, 40.0F);
        }
        gearBackgroundImage.setBounds(
                gearIconActors[0].getX() - 5.0F,
                gearIconActors[gearIconActors.length - 1].getY() - 5.0F,
                50.0F,
                gearIconActors.length * 40.0F + (gearIconActors.length - 1) * 10.0F + 10.0F);

        // fed lure
        float feedY = iconTop - gearIconActors.length * 50.0F - 5.0F;
        feedGearIconActor.setBounds(10.0F, feedY, 40.0F, 40.0F);
        feedBackgroundImage.setBounds(feedGearIconActor.getX() - 5.0F, feedGearIconActor.getY() - 10.0F, 50.0F, 55.0F);

        // adjust gear button
        float changeY = iconTop - gearIconActors.length * 50.0F;
        gearChangeImage.setPosition(480.0F - gearChangeImage.getWidth(), changeY);

        // left / right hand
        if (configManager().isLeftyMode()) {
            yuGanActor.setPosition(0.0F, 0.0F);
            imgYuhu.setPosition(480.0F - imgYuhu.getWidth() * imgYuhu.getScaleX(), 0.0F);
            imgYuhuForeground.setPosition(imgYuhu.getX(), 0.0F);
            Gdx.app.log(TAG, String.format("imgYuhu.getWidth(): %f, %f", imgYuhu.getWidth(), 144.0F));
        } else {
            yuGanActor.setPosition(480.0F - yuGanActor.getWidth(), 0.0F);
        }

        // Placed after yuGanActor so it lines up with the rod's final line attach x.
        lineSetActor.setPosition(yuGanActor.getAdjustBobberLinePosX(), 0.0F);
        Gdx.app.log(TAG, String.format("lineSetActor.position: %f, %f, yugan left mode: %b",
                yuGanActor.getAdjustBobberLinePosX(),
                yuGanActor.getX(),
                yuGanActor.isLeftyMode()));
        wishActor.setPosition((480.0F - wishActor.getWidth()) / 2.0F, topBarActor.getY() - wishActor.getHeight() - 50.0F);
    }

    private boolean isGuessTourney() {
        Tourney tourney = configManager().getCurTourney();
        if (tourney == null) {
            return false;
        }
        return tourney.scoreType == 4;
    }

    private void showFuPiaoGuide() {
        showGuide(3);
    }

    /**
     * Detects a shake and turns it into a yuGan touch. Speed is the change in acceleration since
     * the last frame divided by delta: a change of 6 over 0.016 s gives 375, above the 300 limit.
     * Fast frames add to shakeTime; once shakeTime exceeds sensitivity × 0.01 + 0.01 seconds with
     * at least two fast frames a touch fires, and 0.05 s of slow frames clears the count.
     */
    private void checkShake(float delta) {
        if (shakePaused) {
            return;
        }

        if (!configManager().isSupportShake()) {
            return;
        }

        // A zero delta would divide by zero in the speed formula.
        if (MathUtils.isZero(delta)) {
            return;
        }

        // For example a sensitivity of 10 needs more than 0.11 s of fast movement.
        float maxTime = configManager().getShakeSensitivity() * 0.01F + 0.01F;

        if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer)) {
            float x = Gdx.input.getAccelerometerX();
            float y = Gdx.input.getAccelerometerY();
            float z = Gdx.input.getAccelerometerZ();

            float v = Vector3.len(x - gyroscopeX, y - gyroscopeY, z - gyroscopeZ) / delta;

            if (v > 300.0F) {
                ++shakeCount;
                shakeTime += delta;
                Gdx.app.log(TAG, String.format("speed : %f, shakeTime: %f, shakeCount: %d", v, shakeTime, shakeCount));
            } else {
                stillTime += delta;
            }

            // The counters reset after every window, so one long shake fires at most one touch per
            // window.
            if (shakeTime > maxTime) {
                if (shakeCount >= 2) {
                    yuGanTouchListener.touchDown(null, 5.0F, 5.0F, 0, 0);
                }

                shakeTime = 0;
                stillTime = 0;
                shakeCount = 0;
            }

            if (stillTime > 0.05F) {
                shakeTime = 0;
                stillTime = 0;
                shakeCount = 0;
            }

            // The baseline moves every frame, so speed always measures change from the previous
            // frame only.
            gyroscopeX = x;
            gyroscopeY = y;
            gyroscopeZ = z;
        } else {
            Gdx.input.isPeripheralAvailable(Input.Peripheral.Compass);
        }
    }

    private boolean isNotInTourney() {
        return !isInTourney();
    }

    /**
     * Builds every actor once, lays them out and attaches the groups to rootGroup; the attach
     * order at the end sets the drawing order. fontBlackColor draws white text and fontRedColor
     * black text.
     */
    private void initActors() {
        Label.LabelStyle fontBlackColor = new Label.LabelStyle(Assets.fontYahei32, Color.WHITE);
        Label.LabelStyle fontRedColor = new Label.LabelStyle(Assets.fontYahei32, Color.BLACK);
        Label.LabelStyle fontGoldColor = new Label.LabelStyle(Assets.fontTourney, Color.WHITE);
        NinePatch npRoundedBox = Assets.createPatch("ui/roundbox");
        groupFuPiaoMax = new Group();
        groupOthers = new Group();
        groupBackground = new Group();
        groupEffect = new Group();
        groupYuhu = new Group();
        groupYu = new Group();
        groupYuXian = new Group();
        groupLure = new Group();
        groupYuGan = new Group();
        groupYuHuForeground = new Group();
        groupGuide = new Group();
        groupGuideArrow = new Group();
        groupWaiting = new Group();
        groupNightMask = new Group();
        groupRank = new Group();
        groupFuPiao = new Group();
        groupRoulette = new Group();
        groupGear = new Group();
        groupHintMain = new Group();
        groupHintChaoWang = new Group();
        groupRain = new Group();

        // region yu gan
        yuGanActor = new YuGanActor(getEquippedRod2());
        yuGanActor.setPosition(480.0F, 0.0F);
        yuGanActor.setLeftyMode(configManager().isLeftyMode());
        groupYuGan.addActor(yuGanActor);
        yuGanActor.setOnThrowingFinished(() -> onThrowingFinished());
        yuGanActor.addListener(yuGanTouchListener);
        yuGanActor.setOnTakingBackFinished(() -> onTakingBackFinished());
        computeFuPiaoPosition();
        // endregion

        // region background
        backgroundActor = new AnimatedActor();
        groupBackground.addActor(backgroundActor);
        // For a normal pond pondId is still -1 here, so nothing loads until the first
        // checkPondChanged; a custom background pond loads at once.
        loadBackground2();
        // endregion

        // region yu hu
        TextureRegion yuhuRegion = Assets.findRegion("yuhu/yuhu");
        // Scales the yuhu art to 144 px wide; the foreground uses the same scale so the two layers
        // line up.
        float yuhuScale = 144.0F / yuhuRegion.getRegionWidth();
        imgYuhu = new Image(yuhuRegion);
        imgYuhu.setPosition(0.0F, 0.0F);
        imgYuhu.setScale(yuhuScale);
        imgYuhu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getGameIntf().getFishDataClickListener() != null) {
                    // Shake input stays off while the fish data listener runs.
                    setShakePaused(true);
                    getGameIntf().getFishDataClickListener().run();
                    setShakePaused(false);
                }
            }
        });
        groupYuhu.addActor(imgYuhu);
        // endregion

        // region yuhu foreground
        imgYuhuForeground = new Image(Assets.findRegion("yuhu/yuhu_fg"));
        imgYuhuForeground.setPosition(0.0F, 0.0F);
        imgYuhuForeground.setScale(yuhuScale);
        imgYuhuForeground.setTouchable(Touchable.disabled);
        groupYuHuForeground.addActor(imgYuhuForeground);
        // endregion

        // region bait tray
        groupLure.setPosition(168.0F, 0.0F);
        TextureAtlas.AtlasRegion trayRegion = Assets.findRegion("bait/baittray");
        imgBaitTray = new Image(trayRegion);
        imgBaitTray.setSize(144.0F, 117.72632F);
        imgBaitTray.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideGuideArrows();
                Gdx.app.log(TAG, String.format("clicked(): state: %d, %b", state, getGameIntf().getGoodsClickListener() == null));
                if (getGameIntf().getGoodsClickListener() != null) {
                    setShakePaused(true);
                    getGameIntf().getGoodsClickListener().run();
                    setShakePaused(false);
                }
            }
        });
        groupLure.addActor(imgBaitTray);

        // The four slots map to equipped categories 6000, 6001, 6010 and 6020; refreshLureSlots
        // and doFeedLureNoHint use the same slot-to-image pairing.
        imgLure1 = new Image();
        imgLure1.setBounds(92.16F, 52.97684F, 28.8F, 28.8F);
        imgLure1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                feedLureWithHint(6000);
            }
        });
        groupLure.addActor(imgLure1);

        imgLure2 = new Image();
        imgLure2.setBounds(23.039997F, 52.97684F, 28.8F, 28.8F);
        imgLure2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                feedLureWithHint(6001);
            }
        });
        groupLure.addActor(imgLure2);

        imgLure3 = new Image();
        imgLure3.setBounds(57.6F, 0.0F, 34.56F, 34.56F);
        imgLure3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                feedLureWithHint(6010);
            }
        });
        groupLure.addActor(imgLure3);

        imgLure4 = new Image();
        imgLure4.setBounds(92.16F, 0.0F, 34.56F, 34.56F);
        imgLure4.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                feedLureWithHint(6020);
            }
        });
        groupLure.addActor(imgLure4);

        // Each count label is centred on its slot image using the slot's bounds set just above.
        valueActor1 = new LabelBgActor(fontBlackColor, 22.0F, 14.0F);
        valueActor1.setTouchable(Touchable.disabled);
        valueActor1.setPosition(
                imgLure1.getX() + (imgLure1.getWidth() - valueActor1.getWidth()) / 2f,
                imgLure1.getY() + (imgLure1.getHeight() - valueActor1.getHeight()) / 2f
        );
        groupLure.addActor(valueActor1);

        valueActor2 = new LabelBgActor(fontBlackColor, 22.0F, 14.0F);
        valueActor2.setTouchable(Touchable.disabled);
        valueActor2.setPosition(
                imgLure2.getX() + (imgLure2.getWidth() - valueActor2.getWidth()) / 2f,
                imgLure2.getY() + (imgLure2.getHeight() - valueActor2.getHeight()) / 2f
        );
        groupLure.addActor(valueActor2);

        valueActor3 = new LabelBgActor(fontBlackColor, 22.0F, 14.0F);
        valueActor3.setTouchable(Touchable.disabled);
        valueActor3.setPosition(
                imgLure3.getX() + (imgLure3.getWidth() - valueActor3.getWidth()) / 2f,
                imgLure3.getY() + (imgLure3.getHeight() - valueActor3.getHeight()) / 2f
        );
        groupLure.addActor(valueActor3);

        valueActor4 = new LabelBgActor(fontBlackColor, 22.0F, 14.0F);
        valueActor4.setTouchable(Touchable.disabled);
        valueActor4.setPosition(
                imgLure4.getX() + (imgLure4.getWidth() - valueActor4.getWidth()) / 2f,
                imgLure4.getY() + (imgLure4.getHeight() - valueActor4.getHeight()) / 2f
        );
        groupLure.addActor(valueActor4);

        refreshLureSlots();
        // endregion

        // region fu piao
        fuPiaoVerticalActor = new FuPiaoVerticalActor(gearManager().getEquippedBobber(), gearManager(), configManager());
        fuPiaoVerticalActor.setPosition(fuPiaoX, fuPiaoY);
        fuPiaoVerticalActor.setSeasonFactor(configManager().getSeasonFactor());
        fuPiaoVerticalActor.setOnWaterWave(waterWaveRunnable);
        fuPiaoVerticalActor.setOnFishEscaped(fishEscapedRunnable);
        fuPiaoVerticalActor.setVisible(false);

        fuPiaoSevenActor = new FuPiaoSevenActor(gearManager().getEquippedBobber(), gearManager(), configManager());
        fuPiaoSevenActor.setPosition(fuPiaoX, fuPiaoY);
        fuPiaoSevenActor.setWaterLength(fuPiaoSevenActor.calcLengthByItem(3));
        fuPiaoSevenActor.setOnWaterWave(waterWaveRunnable);
        fuPiaoSevenActor.setOnFishEscaped(fishEscapedRunnable);
        fuPiaoSevenActor.setVisible(false);
        // endregion

        // region yu xian
        yuXianActor = new YuXianActor();
        yuXianActor.setLeftyMode(configManager().isLeftyMode());
        groupYuXian.addActor(yuXianActor);
        // endregion

        // region chao wang (fish-net)
        chaoWangActor = new ChaoWangActor();
        // Lefty mode starts the net near the left edge; otherwise it starts 240 further right, in
        // the right half.
        if (configManager().isLeftyMode()) {
            chaoWangInitX = chaoWangActor.getWidth() / 3.0F;
        } else {
            chaoWangInitX = chaoWangActor.getWidth() / 3.0F + 240.0F;
        }
        chaoWangInitY = 0.0F;

        chaoWangActor.setPosition(chaoWangInitX, 0.0F);
        chaoWangActor.setLeftyMode(configManager().isLeftyMode());
        groupOthers.addActor(chaoWangActor);
        // Drag handling for the net, driven by its fish type value: -1 means empty, -2 means the
        // fish has been delivered, and any other value is the type of the fish it holds.
        chaoWangActor.addListener(new DragListener() {
            private void unmaskYu() {
                yuActor.setMasked(false);
            }

            // Runs after the fish drops into the yuhu. Pond type 4 first requires isEnoughPaidFarm
            // for the weight; if that fails only the coin dialog opens and the screen state is
            // left unchanged. Other ponds record the fish, zero the weight on a failed MAC check,
            // and may show the weight record hint or the 5-day award.
            private void finishYuDrag() {
                if (!configManager().isMaskMusic()) {
                    Assets.sndGetFish.play();
                }
                splashAtYuhu();

                showGetFishText(getStageManager().getCurFishType(), getStageManager().getCurWeight());

                int fishType = getStageManager().getCurFishType();
                int fishWeight = getStageManager().getCurWeight();
                int pondType = configManager().getCurFishPond().getPondType();
                boolean fishValid = false;

                if (pondType == 4) {
                    if (dataManager().isEnoughPaidFarm(fishWeight)) {
                        boolean notInvalid = getStageManager().getCurFishType() != 99;
                        if (!getStageManager().isValidStageMac(fishType, fishWeight)) {
                            getGameIntf().reportCheater(7, String.format("Stage fish type: %d, weight: %d, MAC invalid", getStageManager().getCurFishType(), getStageManager().getCurWeight()));
                            fishWeight = 0;
                        } else {
                            fishValid = notInvalid;
                        }
                        refreshFishData(fishValid, fishType, fishWeight);
                        refreshTopBar();
                        setState(2);
                    } else {
                        getGameIntf().showCoinNotEnough();
                    }
                } else {
                    boolean notInvalid = getStageManager().getCurFishType() != 99;
                    if (!getStageManager().isValidStageMac(fishType, fishWeight)) {
                        getGameIntf().reportCheater(7, String.format("Stage fish type: %d, weight: %d, MAC invalid", getStageManager().getCurFishType(), getStageManager().getCurWeight()));
                        fishWeight = 0;
                    } else {
                        fishValid = notInvalid;
                    }
                    refreshFishData(fishValid, fishType, fishWeight);

                    if (fishWeight > dataManager().getMaxFishWeight()) {
                        dataManager().setMaxFish(fishWeight, fishType);
                        getGameIntf().showWeightMaxHint(fishWeight);
                    }
                    refreshTopBar();
                    // show 5 days consecutive reward
                    if (getGameIntf().shouldContinuousDayAward(5)) {
                        setState(6);
                        setShakePaused(true);
                        getGameIntf().show5DayAwardDialog();
                    } else {
                        setState(2);
                    }
                }
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                hideGuideArrows();
                // Converts the pointer to stage coordinates, removes the grab offset, and clamps
                // the net inside the stage and below the white banner; for a 100-px net on the 480
                // stage, x stays between 0 and 380.
                Vector2 p = chaoWangActor.localToStageCoordinates(new Vector2(x, y));
                p.add(-dragDeltaX, -dragDeltaY);
                p.y = Math.max(0.0F, Math.min(p.y, rootGroup.getHeight() - chaoWangActor.getHeight() - imgWhiteBox.getHeight()));
                p.x = Math.max(0.0F, Math.min(p.x, rootGroup.getWidth() - chaoWangActor.getWidth()));
                chaoWangActor.setPosition(p.x, p.y);

                if (chaoWangActor.getYuType() == -1) {
                    // net is empty: touch the fish
                    if (chaoWangActor.isTouchFish(yuActor.getX(), yuActor.getY())) {
                        chaoWangActor.setYuType(getStageManager().getCurFishType());
                        yuActor.setVisible(false);
                        yuActor.clearActions();
                        yuGanActor.setState(1);
                        yuXianActor.setVisible(false);
                    }
                } else if (chaoWangActor.getYuType() != -2) {
                    // net holds a fish: touch the yuhu
                    Rectangle rect = new Rectangle(
                            imgYuhu.getX(),
                            imgYuhu.getY(),
                            imgYuhu.getWidth(),
                            imgYuhu.getHeight() * 3.0F
                    );

                    // The yuhu hit box is three times the image height, so the fish can be dropped
                    // from well above it. After a hit the net snaps to the side, cancel() ends the
                    // drag so later moves are ignored, and the fish drops into the yuhu before
                    // finishYuDrag records it.
                    if (chaoWangActor.isTouchYuHu(rect)) {
                        chaoWangActor.setYuType(-2);
                        if (configManager().isLeftyMode()) {
                            chaoWangActor.setX(480.0F - chaoWangActor.getWidth() - chaoWangActor.getRectHit().getWidth() / 2.0F);
                        } else {
                            chaoWangActor.setX(chaoWangActor.getRectHit().getWidth() / 2.0F);
                        }
                        cancel();
                        float moveX;
                        if (configManager().isLeftyMode()) {
                            moveX = 480.0F - imgYuhu.getWidth() / 2.0F;
                        } else {
                            moveX = imgYuhu.getWidth() / 2.0F;
                        }
                        // The fish reappears one fish-height above the net and then falls to y 0
                        // in 0.6 s.
                        float moveY = chaoWangActor.getY() + yuActor.getHeight();

                        yuActor.clearActions();
                        yuActor.addAction(Actions.sequence(
                                Actions.moveTo(moveX, moveY),
                                Actions.run(() -> unmaskYu()),
                                Actions.visible(true),
                                Actions.moveTo(moveX, 0.0F, 0.6F, Interpolation.sineIn),
                                Actions.visible(false),
                                Actions.run(() -> finishYuDrag())
                        ));
                    }
                }
            }

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                // The grab point is 1/10 of the net's height and 1/10 of its width in lefty mode
                // or 9/10 otherwise.
                if (configManager().isLeftyMode()) {
                    dragDeltaX = chaoWangActor.getWidth() / 10.0F * 1.0F;
                    dragDeltaY = chaoWangActor.getHeight() / 10.0F * 1.0F;
                } else {
                    dragDeltaX = chaoWangActor.getWidth() / 10.0F * 9.0F;
                    dragDeltaY = chaoWangActor.getHeight() / 10.0F * 1.0F;
                }
            }
        });
        // endregion

        // region yu
        yuActor = new YuActor(0, MathUtils.random(30, 10000));
        yuActor.setPosition(fuPiaoX, fuPiaoY);
        yuActor.setMaskPos(fuPiaoX, fuPiaoY);
        groupYu.addActor(yuActor);
        // endregion

        // region top bar
        topBarActor = new TopBarActor();
        topBarActor.setOnLeftIconClickListener(() -> onLeftIconClick());
        topBarActor.setOnRightIconClickListener(() -> onRightIconClick());
        topBarActor.setOnFishClickListener(() -> onFishClick());
        topBarActor.setOnBaitClickListener(() -> onBaitClick());
        topBarActor.setOnGoldClickListener(() -> openMarket());
        groupOthers.addActor(topBarActor);
        // endregion

        // region weather banner
        weatherActor = new WeatherActor(fontRedColor, 240.0F, 24.0F);
        weatherActor.setVisible(false);
        groupOthers.addActor(weatherActor);
        // endregion

        // region white box
        imgWhiteBox = new Image(Assets.findRegion("ui/box_white", Texture.TextureFilter.Nearest));
        // A half-transparent 480 × 90 band at the top; showTextBanner and hideTextBanner switch
        // between it and the weather banner.
        imgWhiteBox.setColor(1.0F, 1.0F, 1.0F, 0.5F);
        imgWhiteBox.setSize(480.0F, 90.0F);
        imgWhiteBox.setVisible(false);
        groupRank.addActor(imgWhiteBox);
        // endregion

        // region get fish text
        labelPush = new Label("H", fontRedColor);
        labelPush.setFontScale(1.0F);
        labelPush.setVisible(false);
        groupRank.addActor(labelPush);
        // endregion

        // region pond timer
        textPondTimer = new TimerActor(fontBlackColor, 80.0F, 24.0F);
        textPondTimer.setPosition(480.0F - textPondTimer.getWidth() - 10.0F, topBarActor.getY() - textPondTimer.getHeight() - 5.0F);
        textPondTimer.setVisible(false);
        groupFuPiaoMax.addActor(textPondTimer);
        // endregion

        playerNumActor = new PlayerNumActor(fontBlackColor, 80.0F, 24.0F);
        playerNumActor.setOnClickListener(() -> showPondPlayers2());
        playerNumActor.setVisible(isNotInTourney());
        // -1 until the first player count refresh.
        playerNumActor.setPlayerNum(-1);
        groupFuPiaoMax.addActor(playerNumActor);

        chatNumActor = new ChatNumActor(fontBlackColor, 80.0F, 24.0F);
        chatNumActor.setOnClickListener(() -> showGroupChat2());
        chatNumActor.setNum(-1);
        chatNumActor.setVisible(getGameIntf().isGroupChatEnabled());
        groupFuPiaoMax.addActor(chatNumActor);

        // region unread message
        messageNumActor = new MessageNumActor(fontBlackColor, 80.0F, 24.0F);
        messageNumActor.setOnClickListener(() -> showUserFollow2());
        messageNumActor.setNum(0);
        messageNumActor.setVisible(true);
        groupFuPiaoMax.addActor(messageNumActor);
        // endregion

        pondMaxActor = new PondMaxActor(fontBlackColor, 80.0F, 24.0F);
        pondMaxActor.setOnClickListener(() -> showPondMaxList2());
        pondMaxActor.setVisible(true);
        groupFuPiaoMax.addActor(pondMaxActor);

        // region pond count down timer
        countDownActor = new CountDownActor(fontBlackColor, 80.0F, 24.0F, serverTime());
        countDownActor.setVisible(false);
        groupFuPiaoMax.addActor(countDownActor);
        // endregion

        // region gear icons
        gearBackgroundImage = new Image(npRoundedBox);
        gearBackgroundImage.setColor(1.0F, 1.0F, 1.0F, 0.3F);
        groupGear.addActor(gearBackgroundImage);
        // Fixed order hook, line, bobber, rod, bait; refreshGearIcon and updateGearStatus index
        // the array in the same order.
        gearIconActors = new GearIconActor[5];
        gearIconActors[0] = new GearIconActor(gearManager().getEquippedHook(), getGameIntf());
        gearIconActors[1] = new GearIconActor(gearManager().getEquippedLine(), getGameIntf());
        gearIconActors[2] = new GearIconActor(gearManager().getEquippedBobber(), getGameIntf());
        gearIconActors[3] = new GearIconActor(gearManager().getEquippedRod(), getGameIntf());
        gearIconActors[4] = new GearIconActor(gearManager().getEquippedBait(), getGameIntf());

        for (int i = 0; i < gearIconActors.length; i++) {
            gearIconActors[i].setOnIconClickListener(gearIconClickListener);
            groupGear.addActor(gearIconActors[i]);
        }
        feedBackgroundImage = new Image(npRoundedBox);
        feedBackgroundImage.setColor(1.0F, 1.0F, 1.0F, 0.3F);
        groupGear.addActor(feedBackgroundImage);

        // No gear until refreshFeedingIcons assigns the fed lure.
        feedGearIconActor = new GearIconActor(null, getGameIntf());
        groupGear.addActor(feedGearIconActor);
        // endregion

        // region change icon
        gearChangeImage = new Image(Assets.findRegion("ui/adjust_gear"));
        gearChangeImage.setSize(40.0F, 40.0F);
        // Origin alignment 1 is the centre, so the 180 degree rotation in enterAdjustMode turns
        // the icon in place.
        gearChangeImage.setOrigin(1);
        groupGear.addActor(gearChangeImage);
        gearChangeImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Adjustment mode is unavailable in a guess tourney.
                if (isGuessTourney()) {
                    return;
                }
                if (yuGanActor.isAdjustingBobber()) {
                    exitAdjustMode();
                } else {
                    enterAdjustMode();
                }
            }
        });
        // endregion

        // region adjust bobber
        adjustBobberActor = new AdjustBobberActor(getGameIntf());
        if (configManager().isLeftyMode()) {
            adjustBobberActor.setX(480.0F - adjustBobberActor.getWidth());
        }
        // The adjustment panel writes hook status, line set edits and input requests back into
        // this screen through these callbacks.
        adjustBobberActor.setOnHookStatusChangeListener(status -> setHookStatus(status));
        adjustBobberActor.setOnLoadLineSet(() -> loadLineSet());
        adjustBobberActor.setOnSaveLineSet(() -> saveLineSet());
        adjustBobberActor.setOnLineSetUpdated(() -> onLineSetUpdated());
        adjustBobberActor.setOnLeadWeightEditListener(() -> inputLeadWeight2());
        adjustBobberActor.setOnWaterLineLengthEditListener(() -> inputWaterLineLength2());
        adjustBobberActor.setOnFinish(() -> onEditFinished());
        groupHintMain.addActor(adjustBobberActor);

        // region fish line
        lineSetActor = new LineSetActor(getGameIntf());
        // Sized to reach yuGanActor's line attach point; refreshYuGan recomputes this after the
        // rod or bobber style changes.
        lineSetActor.setSize(
                yuGanActor.getAdjustBobberLinePosX() + yuGanActor.getX(),
                yuGanActor.getAdjustBobberLinePosY() + yuGanActor.getY());
        // All three actors start with the panel's hook status so they agree before the first
        // change.
        lineSetActor.setHookStatus(adjustBobberActor.getHookStatus());
        fuPiaoVerticalActor.setHookStatus(adjustBobberActor.getHookStatus());
        fuPiaoSevenActor.setHookStatus(adjustBobberActor.getHookStatus());
        groupHintMain.addActor(lineSetActor);
        // endregion

        Label labelAdjustHelp = new Label(getGameIntf().getHintText(1009), fontBlackColor);
        labelAdjustHelp.setPosition((480.0F - labelAdjustHelp.getPrefWidth()) / 2.0F, rootGroup.getHeight() - topBarActor.getHeight() - labelAdjustHelp.getPrefHeight() - 20.0F);

        Image imgGearChangeHintBackground = new Image(npRoundedBox);
        imgGearChangeHintBackground.setColor(1.0F, 1.0F, 1.0F, 0.3F);
        // Pads the hint background by about 9.6 px on each side and 4.8 px top and bottom around
        // the label.
        imgGearChangeHintBackground.setBounds(
                labelAdjustHelp.getX() - 9.599999F,
                labelAdjustHelp.getY() - 4.7999997F,
                labelAdjustHelp.getPrefWidth() + 19.199999F,
                labelAdjustHelp.getPrefHeight() + 9.599999F);

        groupHintChaoWang.addActor(imgGearChangeHintBackground);
        groupHintChaoWang.addActor(labelAdjustHelp);

        groupHintMain.setVisible(false);
        groupHintChaoWang.setVisible(false);
        // endregion

        // region guide arrows
        imgGuideClickRod = new GuideArrowActor();
        imgGuideClickRod.setVisible(false);
        imgGuideClickRod.setPosition(240.0F, 0.0F);
        groupGuideArrow.addActor(imgGuideClickRod);

        imgGuideChangeRod = new GuideArrowActor();
        imgGuideChangeRod.setVisible(false);
        groupGuideArrow.addActor(imgGuideChangeRod);
        groupGuideArrow.setTouchable(Touchable.disabled);
        // endregion

        // region guide
        labelGuide = new Label("", fontBlackColor);
        labelGuide.setAlignment(1);
        labelGuide.setFontScale(0.7F);
        labelGuide.setWidth(480.0F);
        labelGuide.setY(fuPiaoY - labelGuide.getHeight() - 10.0F);
        labelGuide.setColor(1.0F, 1.0F, 1.0F, 0.8F);
        labelGuide.setVisible(false);
        groupGuide.addActor(labelGuide);

        imgGuideDown = new Image(Assets.findRegion("guide/arrowdown"));
        imgGuideDown.setScale(0.5F);
        imgGuideDown.setPosition(
                groupLure.getX() + (imgBaitTray.getWidth() - imgGuideDown.getWidth() * 0.5F) / 2.0F,
                groupLure.getY() + imgBaitTray.getHeight()
        );
        imgGuideDown.setVisible(false);
        groupGuide.addActor(imgGuideDown);
        groupGuide.setTouchable(Touchable.disabled);
        // endregion

        // region waiting mask
        imgMask = new Image(Assets.findRegion("ui/box", Texture.TextureFilter.MipMap));
        // 960 wide, twice the stage height and shifted by -100, so the mask covers the whole
        // screen with margin.
        imgMask.setWidth(960.0F);
        imgMask.setHeight(rootGroup.getHeight() * 2.0F);
        imgMask.setPosition(-100.0F, -100.0F);
        imgMask.setColor(1.0F, 1.0F, 1.0F, 0.8F);
        imgMask.setVisible(false);
        groupWaiting.addActor(imgMask);
        // endregion

        // region waiting timer
        waitingTimerActor = new WaitingTimerActor(fontGoldColor, 480.0F, rootGroup.getHeight(), serverTime());
        // Default listener; the constructor replaces it with onTourneyStart when it waits for a
        // tourney.
        waitingTimerActor.setOnTimeListener(() -> onWaitingTimeout());
        waitingTimerActor.setBackgroundVisible(false);
        waitingTimerActor.setVisible(false);
        groupWaiting.addActor(waitingTimerActor);
        // endregion

        tourneyPlayerNumActor = new PlayerNumActor(fontGoldColor, 100.0F, 36.0F);
        tourneyPlayerNumActor.setPosition((480.0F - tourneyPlayerNumActor.getWidth()) / 2.0F, 200.0F);
        tourneyPlayerNumActor.setOnClickListener(() -> showTourneyPlayers2());
        groupWaiting.addActor(tourneyPlayerNumActor);

        // Shown in state 5 on top of the mask.
        labelHint = new Label(getGameIntf().getHintText(2), fontGoldColor);
        labelHint.setFontScale(0.5F);
        labelHint.setPosition((480.0F - labelHint.getPrefWidth()) / 2.0F, (rootGroup.getHeight() - labelHint.getPrefHeight()) / 2.0F + 80.0F);
        labelHint.setVisible(false);
        groupWaiting.addActor(labelHint);

        groupWaiting.setVisible(false);

        // region light mask
        nightMaskLightActor = new NightMaskLightActor();
        nightMaskLightActor.setSize(rootGroup.getWidth(), rootGroup.getHeight());
        nightMaskLightActor.setCenter(fuPiaoX, fuPiaoY);
        nightMaskLightActor.setVisible(false);
        groupNightMask.addActor(nightMaskLightActor);
        // endregion

        // region still night mask
        nightMaskActor = new NightMaskActor();
        nightMaskActor.setSize(rootGroup.getWidth(), rootGroup.getHeight());
        groupNightMask.addActor(nightMaskActor);
        // endregion

        nightLightTimerActor = new NightLightTimerActor(fontBlackColor, 80.0F, 60.0F);
        nightLightTimerActor.setVisible(false);
        nightLightTimerActor.setPowerOn(gearManager().isNightLightOn());
        Gdx.app.log(TAG, String.format("nightLightTimerActor.setPowerOn: %b", gearManager().isNightLightOn()));
        nightLightTimerActor.setOnClickListener(() -> toggleNightLight());
        groupFuPiaoMax.addActor(nightLightTimerActor);

        // disable touch on night mask
        groupNightMask.setTouchable(Touchable.disabled);

        // region Roulette
        imgRoulette = new Image(Assets.findRegion("ui/box"));
        imgRoulette.setWidth(960.0F);
        imgRoulette.setHeight(rootGroup.getHeight() * 2.0F);
        imgRoulette.setPosition(-100.0F, -100.0F);
        imgRoulette.setColor(1.0F, 1.0F, 1.0F, 0.6F);
        groupRoulette.addActor(imgRoulette);
        // The roulette fills the stage less 40 px and is centred; its result goes to
        // onLuckyCoinRotated.
        rouletteActor = new RouletteActor(rootGroup.getWidth() - 40.0F, rootGroup.getHeight() - 40.0F, fontBlackColor, 1, getGameIntf().getHintText(4));
        groupRoulette.addActor(rouletteActor);
        rouletteActor.setPosition(rootGroup.getWidth() / 2.0F, rootGroup.getHeight() / 2.0F);
        rouletteActor.setOnRotateDoneListener((lotteryType, value) -> onLuckyCoinRotated(lotteryType, value));
        groupRoulette.setVisible(false);
        // endregion

        // region rain
        rainMaskActor = new NightMaskActor();
        rainMaskActor.setSize(rootGroup.getWidth(), rootGroup.getHeight());
        rainMaskActor.setColor(1.0F, 1.0F, 1.0F, 0.5F);
        rainMaskActor.setTouchable(Touchable.disabled);
        groupRain.addActor(rainMaskActor);

        rainActor = new RainActor();
        rainActor.setColor(1.0F, 1.0F, 1.0F, 0.5F);
        rainActor.setTouchable(Touchable.disabled);
        groupRain.addActor(rainActor);
        groupRain.setVisible(false);
        // endregion

        wishActor = new WishActor(fontBlackColor, 300.0F, 150.0F);
        wishActor.setVisible(false);
        // The wish actor plays sounds only when music is not muted, and requests the next wish
        // after each one ends.
        wishActor.setSoundEnabled(!getGameIntf().getConfigManager().isMaskMusic());
        wishActor.setOnPlayEndListener(() -> refreshWish2());
        wishActor.setUserId(getGameIntf().getConfigManager().getUserId());
        groupFuPiaoMax.addActor(wishActor);

        // Layout runs before the groups are attached, once the top bar and every positioned actor
        // exist.
        layoutActors();

        // region attach group actors
        rootGroup.addActor(groupBackground);
        rootGroup.addActor(groupEffect);
        rootGroup.addActor(groupYuhu);
        rootGroup.addActor(groupYu);
        rootGroup.addActor(groupYuGan);
        rootGroup.addActor(groupYuHuForeground);
        rootGroup.addActor(groupYuXian);
        rootGroup.addActor(groupLure);
        rootGroup.addActor(groupNightMask);
        rootGroup.addActor(groupFuPiao);
        rootGroup.addActor(groupRain);
        rootGroup.addActor(groupFuPiaoMax);
        rootGroup.addActor(groupWaiting);
        rootGroup.addActor(groupOthers);
        rootGroup.addActor(groupGuideArrow);
        rootGroup.addActor(groupRank);
        rootGroup.addActor(groupGuide);
        rootGroup.addActor(groupGear);
        rootGroup.addActor(groupHintMain);
        rootGroup.addActor(groupHintChaoWang);
        rootGroup.addActor(groupRoulette);
        // endregion

        // once-per-second timers
        rootGroup.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.delay(1.0F),
                                Actions.run(() -> updateTimers())
                        )
                )
        );
    }

    private boolean isInTourney() {
        return configManager().getCurTourney() != null;
    }

    private void loadWaveAssets() {
        // Must run before any ripple or splash is created, as createSplashImage and addSplashImage
        // read these fields.
        waveRegion01 = Assets.findRegion("wave/wave01");
        waveRegion02 = Assets.findRegion("wave/wave02");
        waveRegion03 = Assets.findRegion("wave/wave03");
        dropAnimation = Assets.buildAnimation("wave/drop2/drop", 12);
    }

    private static void removeFinishedActor(AnimatedActor actor) {
        actor.remove();
    }

    /**
     * Disposes the textures of the previous background and adopts those of the new frames; callers
     * set the new animation first, so the old textures are no longer drawn when they are freed.
     */
    private void retainBackgroundTextures(TextureRegion[] regions) {
        for (Texture old : backgroundTextures) {
            old.dispose();
        }
        backgroundTextures.clear();
        for (TextureRegion region : regions) {
            backgroundTextures.add(region.getTexture());
        }
    }

    /**
     * Pond id 19999 is a custom background taken from the pond's location path; the scaled pixmap
     * is cached so later calls only rebuild the texture, and customBackgroundFailed stops retries
     * after a failed load. Other ponds load their frame files through loadPondBackground.
     */
    private void loadBackground2() {
        Gdx.app.log(TAG, "loadBackground");
        FishPond fishPond = configManager().getCurFishPond();
        if (fishPond == null) {
            return;
        }
        if (fishPond.getId() == 19999) {
            if (customBackgroundFailed) {
                return;
            }

            String path = fishPond.getLocation();
            Gdx.app.log(TAG, "backgroundCustomPath: " + path);
            if (path == null || path.length() == 0) {
                return;
            }
            // allow to reload from file
            if (pixmapCustBg == null) {
                loadCustomBackgroundPixmap();
            }
            if (pixmapCustBg != null) {
                loadCustomBackground();
            }
        } else {
            loadPondBackground();
        }
        Gdx.app.log(TAG, String.format("actorBg scale x: %f, y: %f", backgroundActor.getScaleX(), backgroundActor.getScaleY()));
        backgroundActor.resetScale();
        Gdx.app.log(TAG, String.format("actorBg scale x: %f, y: %f", backgroundActor.getScaleX(), backgroundActor.getScaleY()));
    }

    private void addRippleImage(float x, float y, float alpha, float scale) {
        groupEffect.addActor(createSplashImage(x, y, alpha, scale));
    }

    /**
     * Builds a looping 6 frames per second animation from the files. If any file fails, all frames
     * are dropped and the single default image is used; if that also fails the current background
     * stays.
     */
    private void loadBackgroundImages(List<FileHandle> frameFiles) {
        List<TextureRegion> frames = new ArrayList<>();
        for (int i = 0; i < frameFiles.size(); i++) {
            FileHandle file = frameFiles.get(i);
            try {
                Texture texture = new Texture(file);
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                Gdx.app.log(TAG, String.format("Image: %s (%d, %d)", file.name(), texture.getWidth(), texture.getHeight()));
                frames.add(new TextureRegion(texture));
            } catch (Exception e) {
                Gdx.app.error(TAG, String.format("Load background image error. file: %s, error: %s", file.name(), e.getMessage()));
                frames.clear();
                break;
            }
        }

        if (frames.size() == 0) {
            Gdx.app.log(TAG, "loadBackground(): load default background bk/pond_10001.jpg");
            FileHandle file = Gdx.files.internal("bk/pond_10001.jpg");
            try {
                Texture texture = new Texture(file);
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                Gdx.app.log(TAG, String.format("Image: %s (%d, %d)", file.name(), texture.getWidth(), texture.getHeight()));
                frames.add(new TextureRegion(texture));
            } catch (Exception e) {
                Gdx.app.error(TAG, String.format("Load background image error. file: %s, error: %s", file.name(), e.getMessage()));
                return;
            }
        }
        TextureRegion[] regions = new TextureRegion[frames.size()];
        frames.toArray(regions);
        Animation<TextureRegion> animation = new Animation<>(1 / 6f, regions);
        animation.setPlayMode(Animation.PlayMode.LOOP);
        backgroundActor.setAnimationDrawable(new AnimationDrawable(animation));
        retainBackgroundTextures(regions);
        backgroundActor.setPosition((480.0F - backgroundActor.getWidth()) / 2f, 0.0F);
        backgroundActor.setRotation(0F);
        backgroundActor.reset();
    }

    private void addFeedRippleLarge(float x, float y) {
        groupEffect.addActor(createRipple(x, y, 1.0F));
    }

    /**
     * Builds a one-frame animation from the cached pixmap and centres it on the stage. A landscape
     * pixmap was made stage-height wide and 480 high, so turning it 270 degrees about its centre
     * fills the portrait screen; with a stage height of 800 that is an 800 × 480 pixmap.
     */
    private void loadCustomBackground() {
        Gdx.app.log(TAG, "loadBackgroundCustom()");
        TextureRegion[] frames = new TextureRegion[1];
        Texture texture = new Texture(pixmapCustBg);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        frames[0] = new TextureRegion(texture);
        Animation<TextureRegion> animation = new Animation<>(1 / 6f, frames);
        animation.setPlayMode(Animation.PlayMode.LOOP);
        backgroundActor.setAnimationDrawable(new AnimationDrawable(animation));
        retainBackgroundTextures(frames);

        Gdx.app.log(TAG, String.format("actorBg: W: %f, H: %f", backgroundActor.getWidth(), backgroundActor.getHeight()));

        backgroundActor.setPosition((480.0F - backgroundActor.getWidth()) / 2f, (rootGroup.getHeight() - backgroundActor.getHeight()) / 2f);
        backgroundActor.setOrigin(backgroundActor.getWidth() / 2f, backgroundActor.getHeight() / 2f);

        // rotation in quarter turns; landscape pictures are turned to portrait
        int rotationStep = 0;
        if (backgroundActor.getWidth() > backgroundActor.getHeight()) {
            rotationStep = 3;
        }
        switch (rotationStep) {
            case 0:
                backgroundActor.setRotation(0F);
                break;
            case 1:
                backgroundActor.setRotation(90F);
                break;
            case 2:
                backgroundActor.setRotation(180F);
                break;
            case 3:
                backgroundActor.setRotation(270F);
                break;
        }

        backgroundActor.reset();

        customBackgroundLoaded = true;
    }

    private void addFeedRippleMedium(float x, float y) {
        groupEffect.addActor(createRipple(x, y, 0.6F));
    }

    /**
     * Each frame is looked up in the internal bk folder first and then on external storage;
     * missing files are skipped, and loadBackgroundImages falls back to the default image if none
     * remain.
     */
    private void loadPondBackground() {
        Gdx.app.log(TAG, "curPondId: " + pondId);
        if (pondId == -1) {
            Gdx.app.log(TAG, "Pond not selected");
            return;
        }
        String[] bksPond = BackgroundManager.getPondBackgroundFiles(pondId, configManager().isDynamicWater());
        if (bksPond == null) {
            Gdx.app.log(TAG, String.format("ERROR: invalid background images. %d", pondId));
            return;
        }
        Gdx.app.log(TAG, String.format("backgrounds: %d", bksPond.length));
        List<FileHandle> frameFiles = new ArrayList<>();
        for (int i = 0; i < bksPond.length; i++) {
            FileHandle handle = Gdx.files.internal("bk/" + bksPond[i]);
            if (!handle.exists()) {
                handle = Gdx.files.external("/SeeBobber/pond/" + bksPond[i]);
            }
            if (handle.exists()) {
                frameFiles.add(handle);
            } else {
                Gdx.app.log(TAG, String.format("Image file %s not exists", bksPond[i]));
            }
        }
        loadBackgroundImages(frameFiles);
        customBackgroundLoaded = false;
    }

    private void addFeedRippleSmall(float x, float y) {
        groupEffect.addActor(createRipple(x, y, 0.3F));
    }

    /**
     * The slot stays hidden unless a lure is equipped in it, at least one is owned and its gear
     * data exists. The image keeps the art's aspect ratio at the slot width: a 28.8-wide slot with
     * 64 × 96 art becomes 43.2 high. Counts over 99 show as 99+.
     */
    private void refreshLureSlot(int slotId, final Image imgLure, LabelBgActor valueActor) {
        Gdx.app.log(TAG, String.format("load lure of slot: %d", slotId));
        imgLure.setVisible(false);
        valueActor.setVisible(false);
        int lureId = gearManager().getGearEquipped(slotId);
        if (lureId == -1) {
            return;
        }
        int count = gearManager().getMyGearCount(lureId);
        Gdx.app.log(TAG, String.format("load lure of slot: %d, lure: %d, count: %d", slotId, lureId, count));
        if (count <= 0) {
            return;
        }
        Lure lure = (Lure) gearManager().getGearById(lureId);
        if (lure == null) {
            return;
        }
        TextureRegion reg = Assets.findRegion(String.format("gear/%s", lure.img));
        float h = imgLure.getWidth() * reg.getRegionHeight() / reg.getRegionWidth();
        TextureRegionDrawable drawable = new TextureRegionDrawable(reg);
        if (count > 99) {
            valueActor.setText("99+");
        } else {
            valueActor.setText(Integer.toString(count));
        }
        imgLure.setDrawable(drawable);
        imgLure.setHeight(h);
        imgLure.setVisible(true);
        valueActor.setVisible(true);
    }

    private void addStarRipple(float dx, float dy, float scale) {
        groupEffect.addActor(createSplashImage(fuPiaoX + dx, fuPiaoY + dy, 1.5F, scale));
    }

    /**
     * Skipped during a feed so the animated slot image is not reset while it flies; both feed
     * completion handlers clear feedInProgress and then call this again.
     */
    private void refreshLureSlots() {
        if (feedInProgress) {
            return;
        }
        refreshLureSlot(6000, imgLure1, valueActor1);
        refreshLureSlot(6001, imgLure2, valueActor2);
        refreshLureSlot(6010, imgLure3, valueActor3);
        refreshLureSlot(6020, imgLure4, valueActor4);
        Gdx.app.log(TAG, String.format("Lure visible: %b, %b", imgLure1.isVisible(), imgLure2.isVisible()));
    }

    private void addRainRipple(float dx, float dy, float scale) {
        groupEffect.addActor(createSplashImage(fuPiaoX + dx, fuPiaoY + dy, 1.5F, scale));
    }

    /**
     * Music type 0 plays the player's file if it exists and opens, otherwise the bundled track;
     * type 1 enables nature sounds instead. The rain track is loaded for every type.
     */
    private void loadMusic() {
        int musicType = configManager().getMaskMusicType();
        if (musicType == 0) {
            // normal
            natureSoundEnabled = false;
            String backgroundMusic = configManager().getCustomMusic();
            Gdx.app.log(TAG, "Background Music: " + backgroundMusic);
            if (!StringUtils.isEmpty(backgroundMusic)) {
                FileHandle musicFile = Gdx.files.absolute(backgroundMusic);
                if (musicFile.exists()) {
                    try {
                        bgMusic = Gdx.audio.newMusic(musicFile);
                    } catch (Exception ex) {
                        bgMusic = null;
                    }
                }
            }

            if (bgMusic == null) {
                bgMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/bk1.mp3"));
            }
            bgMusic.setLooping(true);
        }

        if (musicType == 1) {
            // natural
            natureSoundEnabled = true;
            natureSoundTimer = randomNatureInterval();
        }

        if (rainMusic == null) {
            rainMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/rain.mp3"));
        }
        rainMusic.setLooping(true);
    }

    private void addFeedGrain(float dx, float dy, float scale) {
        groupEffect.addActor(createSplashImage(fuPiaoX + dx, fuPiaoY + dy, 1.5F, scale));
    }

    private int randomNatureInterval() {
        // 15 to 40 seconds, since MathUtils.random(25) returns 0 to 25 inclusive.
        return MathUtils.random(25) + 15;
    }

    /**
     * Completion of the grain-style feed in feedLureGrid.
     */
    private void onLureFeedDone(int lureId) {
        feedInProgress = false;
        getStageManager().doFeedLure(lureId);
        refreshLureSlots();
    }

    private int randomTourneyPlayerInterval() {
        // The player count refreshes every 5–10 s while waiting for a tourney and every 30–60 s
        // otherwise.
        if (state == 4) {
            return MathUtils.random(5, 10);
        }
        return MathUtils.random(30, 60);
    }

    private void playLureSplash() {
        addRippleBurst(fuPiaoX, fuPiaoY, 4, 1.5F);
        addSplashImage(fuPiaoX, fuPiaoY, 0.3F);
        if (!configManager().isMaskMusic()) {
            Assets.sndLureIntoWater.play();
        }
    }

    /**
     * Once-per-second housekeeping: each countdown that reaches zero runs its job and reloads its
     * period. In a tourney it also refreshes the tourney player count and uploads game data every
     * 180 s; outside a tourney it refreshes the pond user count. Rain timers, feeding icons and
     * the fish timer also advance here.
     */
    private void updateTimers() {
        gearManager().saveGearTimerChanged();
        if (isInTourney()) {
            updateTourneyPlayerNum();
            if (--gameDataUploadTimer <= 0) {
                Gdx.app.log(TAG, "getGameIntf().uploadGameData()");
                getGameIntf().uploadGameData();
                gameDataUploadTimer = 180;
            }
        } else {
            updatePondUserNum();
        }
        playNatureSound();
        if (--serverSyncTimer <= 0) {
            syncServerTimeByPond();
            serverSyncTimer = 60;
        }
        if (--betGameDataTimer <= 0) {
            uploadBetGameData();
            betGameDataTimer = 180;
        }
        if (--gameDataTimer <= 0) {
            uploadGameData2();
            gameDataTimer = 300;
        }
        if (--groupMessageTimer <= 0) {
            getGameIntf().refreshNewGroupMessage();
            groupMessageTimer = 60;
        }
        if (--messageTimer <= 0) {
            getGameIntf().refreshNewMessage();
            messageTimer = 120;
        }
        updateRainTimers();
        refreshFeedingIcons();
        if (--weatherTimer <= 0) {
            getGameIntf().refreshWeather();
            weatherTimer = 1800;
        }
        if (--gameDurationTimer <= 0) {
            getGameIntf().updateGameDuration(60);
            gameDurationTimer = 60;
        }
        healthNotifyTimer--;
        dataManager().updateFishTimer(1);
        if (--pondMaxTimer <= 0) {
            getGameIntf().refreshPondMaxList();
            pondMaxTimer = 60;
        }
        // Wishes refresh only after construction and while the activity is not paused; otherwise
        // the counter keeps falling and the refresh happens on the first allowed tick.
        if (--wishTimer <= 0 && !activityPaused && started) {
            getGameIntf().refreshWish();
            wishTimer = 60;
        }
    }

    private void onLureFeedReady(int lureId) {
        feedInProgress = false;
        getStageManager().doFeedLure(lureId);
        refreshLureSlots();
    }

    /**
     * Only music type 0 creates bgMusic, so any other type returns before touching it.
     */
    private void playBackgroundMusic() {
        Gdx.app.log(TAG, "playBackgroundMusic()");
        if (configManager().getMaskMusicType() != 0) {
            return;
        }
        if (!configManager().isMaskBkMusic()) {
            bgMusic.setLooping(true);
            bgMusic.setVolume(0.5F);
            bgMusic.play();
            Gdx.app.log(TAG, "Playing music");
        }
    }

    private void hideRodGuideArrows() {
        if (imgGuideClickRod.isVisible()) {
            imgGuideClickRod.setVisible(false);
            imgGuideClickRod.clearActions();
        }
        if (imgGuideChangeRod.isVisible()) {
            imgGuideChangeRod.setVisible(false);
            imgGuideChangeRod.clearActions();
        }
    }

    /**
     * Shows the fish head at the line's end while the net is offered. The fish is lifted above the
     * bait tray and, if it would sit over the yuhu, moved right of it. It bobs 10 up and down each
     * second with splashes until the net scoops it, or handleFishLost runs after 10 s.
     */
    private void playFishHeadAnimation() {
        Gdx.app.log(TAG, "playFishHeadAnimation");

        yuActor.clearActions();
        yuXianActor.clearActions();
        final Vector2 yuPos = yuXianActor.getTargetPos();
        if (yuPos.y < imgBaitTray.getHeight()) {
            yuPos.y = imgBaitTray.getHeight() + 20.0F;
        }

        if (yuPos.y < imgYuhu.getHeight() && yuPos.x < imgYuhu.getWidth()) {
            yuPos.x = imgYuhu.getWidth() + 20.0F;
        }

        yuActor.setVisible(true);
        yuActor.setPosition(yuPos.x, yuPos.y);
        yuActor.setMaskPos(yuPos.x, yuPos.y - 5.0F);
        yuActor.setMasked(true);

        // fish head bobbing until the net catches it
        yuActor.addAction(
                Actions.repeat(
                        -1,
                        Actions.sequence(
                                Actions.parallel(
                                        Actions.moveBy(0.0F, 10.0F, 1.0F),
                                        Actions.run(() -> playFishSplash(yuPos))
                                ),
                                Actions.parallel(
                                        Actions.moveBy(0.0F, -10.0F, 1.0F),
                                        Actions.run(() -> moveYuXianToFish())
                                )
                        )
                )
        );

        yuActor.addAction(
                Actions.sequence(
                        Actions.delay(10.0F),
                        Actions.run(() -> handleFishLost())
                )
        );
    }

    private void openMarket() {
        if (getGameIntf().getMarketClickListener() != null) {
            getGameIntf().getMarketClickListener().run();
        }
    }

    /**
     * Plays the fish line movements depending on the rod and the fish weight.
     */
    private void startFishRunAnimation() {
        // Builds the line's movement list from the fish weight and the equipped rod's slide time,
        // then starts vibration and the catch sound. Heavier tiers add more back-and-forth steps,
        // and steps after the first take twice the slide time.
        if (!configManager().isMaskMusic()) {
            if (getStageManager().getCurWeight() > 5000) {
                Assets.sndGetBigFish.play();
            } else {
                Assets.sndFishGo.play();
            }
        }

        float slideTime = getEquippedRod2().rodSlidFishTime * 1.0F;

        yuXianActor.setVisible(true);
        yuXianActor.setTargetPos(fuPiaoX, fuPiaoY);
        ArrayList<YuXianActor.FishMovement> movements = new ArrayList<>();

        // An invalid fish gets a single short movement.
        if (getStageManager().getCurFishType() == 99) {
            float x = MathUtils.random(5.0F);
            float y = (MathUtils.random(20.0F) + 100.0F) / 100.0F;
            movements.add(new YuXianActor.FishMovement(x, y, slideTime));
        } else {
            switch (getWeightTier(fishWeight)) {
                case 1: {
                    float x = MathUtils.random(30.0F) + 30.0F;
                    float y = (MathUtils.random(100.0F) + 50.0F) / 100.0F;
                    movements.add(new YuXianActor.FishMovement(x, y, slideTime));
                    break;
                }
                case 2: {
                    float x = MathUtils.random(40.0F) + 30.0F;
                    float y = (MathUtils.random(100.0F) + 30.0F) / 100.0F;
                    movements.add(new YuXianActor.FishMovement(x, y, slideTime));
                    float back = -(MathUtils.random(40.0F) + 30.0F);
                    movements.add(new YuXianActor.FishMovement(back, 0.5F, slideTime * 2.0F));
                    break;
                }
                case 3: {
                    float step1 = MathUtils.random(20.0F);
                    movements.add(new YuXianActor.FishMovement(-step1, 1.15F, slideTime));
                    float step2 = MathUtils.random(30.0F) + 40.0F;
                    float doubleTime = slideTime * 2.0F;
                    movements.add(new YuXianActor.FishMovement(step2, 0.8F, doubleTime));
                    float lastY = MathUtils.random(0.2F) + 0.6F;
                    // The last step undoes the net sideways travel plus a random amount: with
                    // step1 10 and step2 50 the earlier first arguments sum to 40, so this one is
                    // -40 plus 0 to 50.
                    float lastX = -(0.0F - step1 + step2) + MathUtils.random(50.0F);
                    movements.add(new YuXianActor.FishMovement(lastX, lastY, doubleTime));
                    break;
                }
                case 4: {
                    float step1 = MathUtils.random(20.0F);
                    movements.add(new YuXianActor.FishMovement(-step1, 1.15F, slideTime));
                    float step2 = MathUtils.random(30.0F) + 40.0F;
                    float doubleTime = slideTime * 2.0F;
                    movements.add(new YuXianActor.FishMovement(step2, 0.8F, doubleTime));
                    float step3 = MathUtils.random(30.0F) + 30.0F;
                    movements.add(new YuXianActor.FishMovement(-step3, 1.4F, doubleTime));
                    float step4 = MathUtils.random(30.0F) + 30.0F;
                    float step4Y = MathUtils.random(0.2F) + 0.6F;
                    movements.add(new YuXianActor.FishMovement(step4, step4Y, doubleTime));
                    float lastY = MathUtils.random(0.2F) + 0.6F;
                    float lastX = -(0.0F - step1 + step2 - step3 + step4) + MathUtils.random(30.0F);
                    movements.add(new YuXianActor.FishMovement(lastX, lastY, doubleTime));
                    break;
                }
                case 5: {
                    float step1 = MathUtils.random(20.0F);
                    movements.add(new YuXianActor.FishMovement(-step1, 1.15F, slideTime));
                    float step2 = MathUtils.random(30.0F) + 40.0F;
                    float doubleTime = slideTime * 2.0F;
                    movements.add(new YuXianActor.FishMovement(step2, 0.8F, doubleTime));
                    float step3 = MathUtils.random(30.0F) + 30.0F;
                    movements.add(new YuXianActor.FishMovement(-step3, 1.4F, doubleTime));
                    float step4 = MathUtils.random(30.0F) + 30.0F;
                    float step4Y = MathUtils.random(0.2F) + 0.6F;
                    movements.add(new YuXianActor.FishMovement(step4, step4Y, doubleTime));
                    float step5 = MathUtils.random(30.0F) + 30.0F;
                    movements.add(new YuXianActor.FishMovement(-step5, 1.2F, doubleTime));
                    float lastY = MathUtils.random(0.2F) + 0.6F;
                    float lastX = -(0.0F - step1 + step2 - step3 + step4 - step5) + MathUtils.random(30.0F);
                    movements.add(new YuXianActor.FishMovement(lastX, lastY, doubleTime));
                    break;
                }
                case 6: {
                    float step1 = MathUtils.random(20.0F);
                    movements.add(new YuXianActor.FishMovement(-step1, 1.15F, slideTime));
                    float step2 = MathUtils.random(30.0F) + 40.0F;
                    float doubleTime = slideTime * 2.0F;
                    movements.add(new YuXianActor.FishMovement(step2, 0.8F, doubleTime));
                    float step3 = MathUtils.random(30.0F) + 30.0F;
                    movements.add(new YuXianActor.FishMovement(-step3, 1.4F, doubleTime));
                    float step4 = MathUtils.random(30.0F) + 30.0F;
                    float step4Y = MathUtils.random(0.2F) + 0.6F;
                    movements.add(new YuXianActor.FishMovement(step4, step4Y, doubleTime));
                    float step5 = MathUtils.random(30.0F) + 30.0F;
                    movements.add(new YuXianActor.FishMovement(-step5, 1.2F, doubleTime));
                    float step6 = MathUtils.random(30.0F) + 30.0F;
                    float step6Y = MathUtils.random(0.2F) + 0.6F;
                    movements.add(new YuXianActor.FishMovement(step6, step6Y, doubleTime));
                    float lastY = MathUtils.random(0.2F) + 0.6F;
                    float lastX = -(0.0F - step1 + step2 - step3 + step4 - step5 + step6) + MathUtils.random(30.0F);
                    movements.add(new YuXianActor.FishMovement(lastX, lastY, doubleTime));
                    break;
                }
                default:
                    break;
            }
        }

        // When the movements end, fishRunEndRunnable decides between landing, the net and a break.
        yuXianActor.setOnMovementsDone(fishRunEndRunnable);
        yuXianActor.addMovements(movements);

        vibrateFishRun(fishWeight);

        fishRunStartTime = System.currentTimeMillis();
        // Only fish over 5000 loop the catch sound; fishRunEndRunnable stops it.
        if (fishWeight > 5000 && !configManager().isMaskMusic()) {
            Assets.sndFishCatch.loop();
        }
    }

    /**
     * Opens the pond or tourney player list and zeroes the matching refresh counter so the count
     * updates on the next tick.
     */
    private void showPondPlayers2() {
        if (getGameIntf().getConfigManager().getCurTourney() == null) {
            getGameIntf().showPondPlayers();
            pondUserNumTimer = 0;
        } else {
            getGameIntf().showTourneyPlayers();
            tourneyPlayerNumTimer = 0;
        }

        setShakePaused(true);
    }

    /**
     * Pulls the fish out at the line's end. A normal fish rises 70% of the way to the top while
     * covering half the distance to the yuhu, then falls to y 0 covering the other half: from y
     * 300 on an 800 stage it rises 350 to 650 in 1.2 s and then drops 650 in 1.6 s. An invalid
     * fish is flung sideways off the screen instead.
     */
    private void playGetFishFromFuPiao() {
        Gdx.app.log(TAG, "playGetFishFromFuPiao");
        yuXianActor.setVisible(false);
        yuXianActor.clearActions();
        yuGanActor.setState(1);
        final Vector2 yuPos = yuXianActor.getTargetPos();
        Gdx.app.log(TAG, String.format("yuPos: (%f, %f)", yuPos.x, yuPos.y));
        yuActor.setPosition(yuPos.x, yuPos.y);
        yuActor.setMaskPos(yuPos.x, yuPos.y);
        if (!configManager().isMaskMusic()) {
            Assets.sndFishOutWater.play();
        }
        float toYuhuX = imgYuhu.getX() + imgYuhu.getWidth() * imgYuhu.getScaleX() / 2.0F - yuPos.x;
        // Lefty mode throws to the right edge and right-handed mode to the left, each one fish
        // width past the screen.
        float awayX = configManager().isLeftyMode() ? 480.0F - yuPos.x + yuActor.getWidth()
                : -yuPos.x - yuActor.getWidth();
        if (yuActor.getYuType() == 99) {
            // invalid fish is thrown away
            yuActor.addAction(Actions.sequence(
                    Actions.visible(true),
                    Actions.parallel(
                            Actions.moveBy(0.0F, (rootGroup.getHeight() - yuPos.y) * 0.7F, 1.5F, Interpolation.sineOut),
                            Actions.moveBy(awayX, 0.0F, 2.5F, Interpolation.sineIn),
                            Actions.run(() -> splashAtFishDive(yuPos))
                    ),
                    Actions.visible(false),
                    Actions.run(() -> onFishCompleted())
            ));
        } else {
            float halfX = toYuhuX / 2.0F;
            float height = rootGroup.getHeight();
            yuActor.addAction(Actions.sequence(
                    Actions.visible(true),
                    Actions.parallel(
                            Actions.moveBy(0.0F, (height - yuPos.y) * 0.7F, 1.2F, Interpolation.sineOut),
                            Actions.moveBy(halfX, 0.0F, 1.2F, Interpolation.sineIn),
                            Actions.run(() -> splashAtFishLanding(yuPos))
                    ),
                    Actions.run(() -> unmaskFish()),
                    Actions.parallel(
                            Actions.moveBy(0.0F, -(height - yuPos.y) * 0.7F - yuPos.y, 1.6F, Interpolation.sineIn),
                            Actions.moveBy(halfX, 0.0F, 1.6F, Interpolation.sineOut)
                    ),
                    Actions.visible(false),
                    Actions.run(() -> onFishGrabbed())
            ));
        }
    }

    private void showGroupChat2() {
        chatNumActor.setNum(0);
        getGameIntf().showGroupChat();
    }

    /**
     * Slides the catch text in from the right edge, holds it 2 s and slides it out to the left.
     * For a 200-wide label it starts at x 480, stops at 140, centred on the 480 stage, then leaves
     * to -300.
     */
    private void showGetFishText(int fishType, int fishWeight) {
        FishPond fishPond = configManager().getCurFishPond();
        int allScore = dataManager().getAllScore();
        labelPush.clearActions();
        labelPush.setText(getGameIntf().getTxtGetFish(fishType, fishWeight, fishPond, allScore));
        labelPush.setPosition(480.0F, topBarActor.getY() - labelPush.getPrefHeight() + 10.0F);
        labelPush.addAction(Actions.sequence(
                Actions.run(() -> showTextBanner()),
                Actions.visible(true),
                Actions.moveBy(-(labelPush.getPrefWidth() + 480.0F) / 2.0F, 0.0F, 1.0F, Interpolation.swingOut),
                Actions.delay(2.0F),
                Actions.moveBy(-240.0F - labelPush.getPrefWidth(), 0.0F, 1.0F, Interpolation.sineOut),
                Actions.visible(false),
                Actions.run(() -> hideTextBanner())
        ));
        refreshTopBar();
    }

    private void showUserFollow2() {
        setNewMessageNum(0);
        getGameIntf().showUserFollow();
    }

    /**
     * Called once a second. Nature sounds pause during a fish run and while raining. Each pick
     * makes up to 10 random tries for a sound allowed at the current time of day and different
     * from the last; if all tries fail, nothing plays until the next interval.
     */
    private void playNatureSound() {
        if (configManager().isMaskBkMusic()) {
            return;
        }
        if (!natureSoundEnabled) {
            return;
        }
        if (Assets.natureSounds.size() <= 0) {
            return;
        }
        if (state == 3) {
            return;
        }
        if (weatherState == 2) {
            return;
        }
        if (--natureSoundTimer <= 0) {
            natureSoundTimer = randomNatureInterval();
            boolean isNight = DayNightHelper.isNight(serverTime().getServerNow()) && configManager().isEnableNightMode();
            Sound sound = null;
            int tries = 0;
            // pick a sound that fits day or night and differs from the last one
            while (sound == null && tries < 10) {
                tries++;
                List<NatureSound> natureSounds = Assets.natureSounds;
                NatureSound natureSound = natureSounds.get(MathUtils.random(0, natureSounds.size() - 1));
                Sound candidate = natureSound.sound;
                if (candidate == lastNatureSound) {
                    continue;
                }
                if (isNight) {
                    if (!natureSound.night) {
                        continue;
                    }
                } else {
                    if (!natureSound.day) {
                        continue;
                    }
                }
                Gdx.app.log(TAG, String.format("%s nature sound selected", natureSound.path));
                sound = candidate;
            }
            if (sound != null) {
                sound.play();
                lastNatureSound = sound;
                Gdx.app.log(TAG, "nature sound played");
            }
        }
    }

    private void showPondMaxList2() {
        getGameIntf().showPondMaxList();
    }

    /**
     * Scales the custom picture to fit the stage: portrait pictures to 480 × stage height,
     * landscape ones to stage height × 480 for the later rotation. The source pixmap is always
     * disposed in finally; a load failure clears the cache and sets customBackgroundFailed.
     */
    private void loadCustomBackgroundPixmap() {
        int pixmapCustBgHeight = (int) rootGroup.getHeight();
        Gdx.app.log(TAG, String.format("pixmapCustBg: W: %d, H: %d", 480, pixmapCustBgHeight));
        FishPond fishPond = configManager().getCurFishPond();
        if (fishPond.getId() != 19999) {
            return;
        }
        String path = fishPond.getLocation();
        Pixmap src = null;
        try {
            src = new Pixmap(Gdx.files.absolute(path));
            int width;
            int height;
            if (src.getWidth() > src.getHeight()) {
                width = (int) rootGroup.getHeight();
                height = 480;
            } else {
                width = 480;
                height = pixmapCustBgHeight;
            }
            pixmapCustBg = new Pixmap(width, height, src.getFormat());
            pixmapCustBg.setFilter(Pixmap.Filter.BiLinear);
            Gdx.app.log(TAG, String.format("Custom background: (%d, %d)", pixmapCustBg.getWidth(), pixmapCustBg.getHeight()));
            pixmapCustBg.drawPixmap(src,
                    0, 0, src.getWidth(), src.getHeight(),
                    0, 0, width, height
            );
            customBackgroundFailed = false;
        } catch (GdxRuntimeException e) {
            pixmapCustBg = null;
            customBackgroundFailed = true;
            Gdx.app.log(TAG, "loading custom background picture failed");
        } finally {
            if (src != null) {
                src.dispose();
            }
        }
    }

    /**
     * fuPiaoActor exists only after the first initStage, which the constructor's setState call
     * runs before any panel callback can fire.
     */
    private void setHookStatus(int status) {
        lineSetActor.setHookStatus(status);
        fuPiaoActor.setHookStatus(status);
    }

    private void loadLineSet() {
        getGameIntf().onLoadLineSet();
    }

    private void saveLineSet() {
        getGameIntf().onSaveLineSet();
    }

    /**
     * Outside tourneys, only for logged-in players in pond types 1, 3 or 19999, only for fish
     * pulled from the bobber rather than netted, and not for the listed fish types.
     * MathUtils.random(rate) returns 0 to rate inclusive, so the chance is 1 in rate + 1: a rate
     * of 99 gives 1%.
     */
    private boolean isRedFishLuck() {
        if (isInTourney()) {
            return false;
        }

        // not logged in users get no lucky fish
        if (!configManager().isLogined()) {
            return false;
        }

        int pondType = configManager().getCurFishPond().getPondType();
        if (pondType != 1 && pondType != 3 && pondType != 19999) {
            return false;
        }

        if (FishStage.canUseNet(curFishStage.fishType, fishWeight)) {
            return false;
        }

        int fishType = curFishStage.fishType;
        if (fishType == 2
                || fishType == 8
                || fishType == 15
                || fishType == 21
                || fishType == 23
                || fishType == 27
                || fishType == 33
                || fishType == 99) {
            return false;
        }

        int n = MathUtils.random(configManager().getRedFishRate());
        Gdx.app.log(TAG, String.format("Luck number: %d", n));
        return n == 0;
    }

    private void onLineSetUpdated() {
        LineSet lineSet = adjustBobberActor.getLineSet();
        gearManager().setCurLineSet(lineSet);
        updateLineSetWaterLine();
    }

    /**
     * Random chance of a red fish in a red fish tourney.
     */
    private boolean randomTourneyRedFish() {
        Tourney tourney = configManager().getCurTourney();
        if (tourney == null || tourney.scoreType != 3) {
            return false;
        }
        Gdx.app.log(TAG, String.format("randomTourneyRedFish: numPerMin: %f", configManager().getNumPerMin()));
        // At least one player is assumed, so an unknown count cannot make the expected fish count
        // zero.
        int playerNum = Math.max(getGameIntf().getTourneyPlayerNum(), 1);
        float fishCount = configManager().getNumPerMin() * tourney.duration * playerNum;
        // keep min <= max
        int max = Math.min(tourney.prize / 100, 10);
        int min = Math.max(tourney.prize / 200, 2);
        int threshold = min + MathUtils.random((max < min ? min : max) - min);
        return MathUtils.random(fishCount) <= threshold;
    }

    private void splashAtYuhu() {
        addRippleBurst(
                imgYuhu.getWidth() * 0.75F + imgYuhu.getX(),
                imgYuhu.getHeight() * 0.3F + imgYuhu.getY(),
                4,
                3.0F
        );
    }

    private void inputLeadWeight2() {
        getGameIntf().inputLeadWeight();
    }

    /**
     * Copies the current rain state into the data that initCurStage reads.
     */
    private void prepareWeatherData() {
        if (weatherData == null) {
            weatherData = new WeatherData();
        }

        weatherData.curRainState = weatherState;
        weatherData.curRainDuration = rainDuration;
    }

    /**
     * Plays the drop animation once at half alpha, centred on the point for the given scale, and
     * removes the actor when the animation finishes.
     */
    private void addSplashImage(float x, float y, float scale) {
        AnimatedActor actor = new AnimatedActor(new AnimationDrawable(dropAnimation));
        groupEffect.addActor(actor);
        actor.setScale(scale);
        actor.setColor(1.0F, 1.0F, 1.0F, 0.5F);
        actor.setPosition(x - actor.getWidth() * scale / 2.0F, y - actor.getHeight() * scale / 2.0F);
        actor.setFinishedListener(finished -> removeFinishedActor(finished));
    }

    private void inputWaterLineLength2() {
        getGameIntf().inputWaterLineLength();
    }

    private void computeFuPiaoPosition() {
        // The bobber sits at 0.763 of yuGanActor's height, so changing the rod moves the bobber,
        // fish mask and light centre together through refreshYuGan.
        fuPiaoY = yuGanActor.getYuganHeight() * 0.763F;
        fuPiaoX = 240.0F;

        Gdx.app.log(TAG, String.format("Fupiao pos: (%f, %f)", 240.0F, fuPiaoY));
    }

    /**
     * Three ripples at 0.3 s intervals with alpha 1.0, 0.6 and 0.3, run by groupEffect's actions.
     */
    private void addFeedRippleSequence(final float x, final float y) {
        groupEffect.addAction(
                Actions.sequence(
                        Actions.run(() -> addFeedRippleLarge(x, y)),
                        Actions.delay(0.3f),
                        Actions.run(() -> addFeedRippleMedium(x, y)),
                        Actions.delay(0.3f),
                        Actions.run(() -> addFeedRippleSmall(x, y))
                )
        );
    }

    private void onEditFinished() {
        exitAdjustMode();
    }

    /**
     * Charges wall-clock time since the last call to gear with power timers. A clock that goes
     * backwards counts as zero time. Powered bobbers always lose time; the light loses time only
     * at night with night mode on and the light switched on. resetGoodsTimer moves the baseline so
     * a pause is not charged.
     */
    private void refreshGearTimers() {
        long curTime = System.currentTimeMillis();
        if (lastGoodsTime == 0L) {
            lastGoodsTime = curTime;
            return;
        }

        long passedTime = Math.max(curTime - lastGoodsTime, 0L);     // never negative
        lastGoodsTime = curTime;

        if (passedTime == 0L) {
            return;
        }

        // refresh bobber power rest time
        Bobber curBobber = gearManager().getEquippedBobber();
        if (curBobber != null) {
            if (curBobber.bobberPowerDuration > 0) {
                gearManager().decGearTimer(curBobber.id, passedTime);
            }
        } else {
            Gdx.app.log(TAG, "refreshGearTimer: bobber is NULL");
        }

        // refresh light power rest time
        if (DayNightHelper.isNight(serverTime().getServerNow())) {
            BaseGear curLight = gearManager().getEquippedLight();
            if (curLight != null && gearManager().isNightLightOn() && configManager().isEnableNightMode()) {
                Gdx.app.log(TAG, String.format("refreshGearTimer: decGearTimer %d %b, %d", curLight.id, gearManager().isNightLightOn(), passedTime));

                gearManager().decGearTimer(curLight.id, passedTime);
                if (gearManager().getGearTimer(curLight.id) > 0L) {
                    nightLightTimerActor.setTimeMills(gearManager().getGearTimer(curLight.id));
                }
            }
        }
    }

    private void addRippleBurst(float x, float y, int count, float scale) {
        addRippleBurst(x, y, count, scale, 0.7F);
    }

    private void onWaitingTimeout() {
        groupWaiting.setVisible(false);
        setState(2);
    }

    private void refreshLureSlotsOnResume() {
        refreshLureSlots();
    }

    /**
     * The ripples run as a sequence 0.3 s apart with falling alpha; count 4 and maxAlpha 0.7 give
     * 0.8, 0.625, 0.45 and 0.275.
     */
    private void addRippleBurst(float x, float y, int count, float scale, float maxAlpha) {
        ParallelAction action = Actions.sequence();
        for (int i = 0; i < count; i++) {
            // later ripples are fainter
            float alpha = (count - i) * maxAlpha / count + 0.1F;
            action.addAction(Actions.run(() -> addRippleImage(x, y, alpha, scale)));
            action.addAction(Actions.delay(0.3F));
        }
        groupEffect.addAction(action);
    }

    private void showTourneyPlayers2() {
        getGameIntf().showTourneyPlayers();
    }

    /**
     * With a custom background the player count is hidden and the counter held at 1, so refreshing
     * resumes on the second tick after a normal pond loads.
     */
    private void updatePondUserNum() {
        pondUserNumTimer--;
        if (customBackgroundLoaded) {
            playerNumActor.setVisible(false);
            pondUserNumTimer = 1;
            return;
        }
        playerNumActor.setVisible(true);
        if (isNotInTourney()) {
            if (pondUserNumTimer <= 0) {
                getGameIntf().refreshPondUserNum();
                pondUserNumTimer = 30;
            }
            playerNumActor.setPlayerNum(getGameIntf().getPondUserNum());
        }
    }

    /**
     * Compares formatted server dates; for pond types 1, 3 and 19999 a new date resets the daily
     * counts and refreshes the top bar.
     */
    private void checkDateChanged() {
        String date = BaseScreen.DF_DATE_CHANGE.format(new Date(serverTime().getServerNow()));
        if (!date.equalsIgnoreCase(lastDate)) {
            lastDate = date;
            FishPond fishPond = configManager().getCurFishPond();
            if (fishPond.getPondType() == 1 || fishPond.getPondType() == 3 || fishPond.getPondType() == 19999) {
                Gdx.app.log(TAG, "DATE CHANGE DETECTED");
                dataManager().resetCount();
                refreshTopBar();
            }
        }
    }

    private void toggleNightLight() {
        // The light cannot be switched while the fishing line is visible.
        if (yuXianActor.isVisible()) {
            return;
        }
        boolean powerOn = !nightLightTimerActor.isPowerOn();
        gearManager().setNightLightOn(powerOn);
        nightLightTimerActor.setPowerOn(powerOn);
    }

    /**
     * Consumes powered bobbers: when the equipped one's timer is empty, one unit is used up; if
     * more remain the timer restarts, otherwise gear 4001 is equipped in slot 4000 and the
     * no-bobber toast shows once. The next-unit toast is skipped the first time.
     */
    private void checkNightFuPiao() {
        if (!configManager().isEnableNightMode()) {
            return;
        }
        Bobber bobber = gearManager().getEquippedBobber();
        if (bobber == null) {
            return;
        }
        if (bobber.bobberPowerDuration <= 0) {
            return;
        }
        if (gearManager().getGearTimer(bobber.id) <= 0L) {
            gearManager().decMyGear(bobber.id, 1);
            if (gearManager().getMyGearCount(bobber.id) > 0) {
                gearManager().setGearTimer(bobber.id, bobber.bobberPowerDuration);
                noFuPiaoHint = false;
                Gdx.app.log(TAG, String.format("use next night fupiao, rest: %d", gearManager().getMyGearCount(bobber.id)));
                if (!nextFuPiaoHint) {
                    getGameIntf().showHintToast(3);
                } else {
                    nextFuPiaoHint = false;
                }
            } else {
                gearManager().equipGear(4000, 4001);
                if (!noFuPiaoHint) {
                    noFuPiaoHint = true;
                    getGameIntf().showHintToast(4);
                }
            }
        }
    }

    /**
     * Adds the roulette prize to the score, reports it, and for lottery type 2 also updates the
     * 5-day award; then hides the roulette and returns to state 2 with shake input on.
     */
    private void onLuckyCoinRotated(int lotteryType, int value) {
        dataManager().prizeScore(value);
        refreshTopBar();
        getGameIntf().reportGetLuckyCoin(lotteryType, value);
        groupRoulette.setVisible(false);
        if (lotteryType == 2) {
            getGameIntf().updateContinuousDayAward(5, value);
        }
        setShakePaused(false);
        setState(2);
    }

    private void updateTourneyPlayerNum() {
        if (--tourneyPlayerNumTimer <= 0) {
            getGameIntf().refreshTourneyPlayerNum();
            tourneyPlayerNumTimer = randomTourneyPlayerInterval();
            Gdx.app.log(TAG, String.format("tourneyPlayerNumTimer: %d", tourneyPlayerNumTimer));
        }
        playerNumActor.setPlayerNum(getGameIntf().getTourneyPlayerNum());
    }

    /**
     * Keeps a working light equipped at night. With no light it equips an available one or shows
     * the plain mask. When the light's timer is empty one unit is used up and the timer restarts;
     * if that was the last unit another light is equipped or the no-power toast shows once.
     * Finally the power switch picks the light mask or the plain mask.
     */
    private void checkNightLight2() {
        if (!configManager().isEnableNightMode()) {
            return;
        }
        if (state == 4) {
            nightMaskActor.setVisible(true);
            nightMaskLightActor.setVisible(false);
            nightLightTimerActor.setVisible(false);
            return;
        }
        // The night toast shows once when night begins, not on every frame of the night.
        if (wasNight != DayNightHelper.isNight(serverTime().getServerNow())) {
            wasNight = DayNightHelper.isNight(serverTime().getServerNow());
            if (wasNight) {
                getGameIntf().showHintToast(6);
            }
        }
        Light light = gearManager().getEquippedLight();
        int lastLightId;
        if (light == null) {
            lastLightId = 0;
        } else {
            lastLightId = light.id;
        }
        if (light == null) {
            Light availLight = gearManager().getAvailLight();
            if (availLight != null) {
                gearManager().equipGear(7000, availLight.id);
                noLightPowerHint = false;
                Gdx.app.log(TAG, String.format("checkNightLight(), change available light %d", availLight.id));
                light = availLight;
            }
        }
        if (light == null) {
            gearManager().unloadSlot(7000);
            nightMaskActor.setVisible(true);
            nightMaskLightActor.setVisible(false);
            nightLightTimerActor.setVisible(false);
            return;
        }
        if (gearManager().getGearTimer(light.id) <= 0L) {
            Gdx.app.log(TAG, "checkNightLight(), restTime is zero");
            gearManager().decMyGear(light.id, 1);
            gearManager().setGearTimer(light.id, light.lightPowerDuration);
            if (gearManager().getMyGearCount(light.id) == 0) {
                light = null;
                Light availLight = gearManager().getAvailLight();
                if (availLight != null) {
                    gearManager().equipGear(7000, availLight.id);
                    Gdx.app.log(TAG, String.format("checkNightLight(), zero rest time, change available light %d", availLight.id));
                    light = availLight;
                }
                if (light == null) {
                    Gdx.app.log(TAG, "checkNightLight(), zero rest time, NO available light");
                    gearManager().unloadSlot(7000);
                    nightMaskActor.setVisible(true);
                    nightMaskLightActor.setVisible(false);
                    nightLightTimerActor.setVisible(false);
                    if (!noLightPowerHint) {
                        noLightPowerHint = true;
                        getGameIntf().showHintToast(2);
                        Gdx.app.log(TAG, String.format("checkNightLight(), light no power %d, rest: %d", lastLightId, gearManager().getMyGearCount(lastLightId)));
                        nextLightHint = true;
                    }
                    return;
                }
            } else {
                noLightPowerHint = false;
                Gdx.app.log(TAG, String.format("checkNightLight(), use next light %d, rest: %d", light.id, gearManager().getMyGearCount(light.id)));
                if (!nextLightHint) {
                    getGameIntf().showHintToast(1);
                } else {
                    nextLightHint = false;
                }
            }
        }
        // The light actor is only updated when the light changes, so per-frame calls do not
        // rebuild it.
        BaseGear shownLight = nightMaskLightActor.getLight();
        if (shownLight == null || shownLight.id != light.id) {
            nightMaskLightActor.setLight(light);
            nightMaskLightActor.setShowBait(light.lightBait == 1);
        }
        nightLightTimerActor.setVisible(true);
        nightLightTimerActor.setPowerOn(gearManager().isNightLightOn());
        if (gearManager().isNightLightOn()) {
            nightMaskActor.setVisible(false);
            nightMaskLightActor.setVisible(true);
        } else {
            nightMaskActor.setVisible(true);
            nightMaskLightActor.setVisible(false);
        }
    }

    private void refreshWish2() {
        getGameIntf().refreshWish();
    }

    /**
     * Needs a current tourney; its callers run only in tourney paths. In a red fish tourney one
     * flag is added per counted lucky fish and the row is centred under the top bar: three flags
     * 20 wide with a 4.8 gap step 24.8 and start at x 202.8.
     */
    private void refreshRedFishIcons() {
        Tourney tourney = configManager().getCurTourney();
        TourneyResultLocal tourneyResult = dataManager().getCurTourneyResultLocal();

        if (tourney.scoreType == 3) {
            while (imgLuckFish.size() < tourneyResult.validNum) {
                Image image = new Image(Assets.findRegion("ui/luck/luck_flag"));
                image.setScale(0.3F);
                Gdx.app.log(TAG, String.format("Image: width: %f, %f", image.getImageWidth(), image.getPrefWidth()));
                Gdx.app.log(TAG, String.format("Image: height: %f, %f", image.getImageHeight(), image.getPrefHeight()));
                imgLuckFish.add(image);
                groupFuPiaoMax.addActor(image);
            }

            Gdx.app.log(TAG, String.format("mRedFishIcons: %d", imgLuckFish.size()));

            if (imgLuckFish.size() == 0) {
                return;
            }

            Image first = imgLuckFish.get(0);
            float w = first.getPrefWidth() * first.getScaleX();
            float y = topBarActor.getY() - topBarActor.getHeight();
            float step = w + 4.7999997F;
            float startX = (480.0F - imgLuckFish.size() * step) / 2.0F;

            for (int i = 0; i < imgLuckFish.size(); i++) {
                Image image = imgLuckFish.get(i);
                float x = i * step + startX;
                Gdx.app.log(TAG, String.format("pos: (%f, %f)", x, y));
                image.setPosition(x, y);
            }
        }
    }

    /**
     * A new pond id reloads the background, clears feeding, resets the counts, reports entering
     * the pond, forces a stage reload on the next cast and refreshes the user count on the next
     * tick.
     */
    private void checkPondChanged() {
        FishPond fishPond = configManager().getCurFishPond();
        if (fishPond.getId() != pondId) {
            pondId = fishPond.getId();
            loadBackground2();
            getStageManager().resetFeeding();
            refreshTopBar();
            dataManager().resetCount();
            getGameIntf().reportEnterPondData(1);
            bobberChanged = true;
            pondUserNumTimer = 0;
            playerNumActor.setVisible(isNotInTourney() || isInTourney());
        }
    }

    /**
     * Called by yuGanActor when the throw animation ends; the bobber enters the water with the
     * stage and delay the stage manager prepared, and its landing time becomes throwTime.
     */
    private void onThrowingFinished() {
        showGuide(2);
        Gdx.app.log(TAG, "setOnThrowingFinished");
        fuPiaoActor.setVisible(true);
        fuPiaoActor.enterWater(curFishStage, getStageManager().getCurRanDelay());

        addRippleBurst(fuPiaoActor.getX(), fuPiaoActor.getY(), 3, 1.0F);

        throwTime = System.currentTimeMillis();
        if (!configManager().isMaskMusic()) {
            Assets.sndIntoWater.play();
        }
    }

    private void reloadStages(FishPond pond, Lure lure, Bait bait, Bobber bobber) {
        Gdx.app.log(TAG, String.format("reload stages: pond: %s, lure: %s, bait: %s", pond.getName(), lure == null ? "no" : lure.name, bait.name));
        getStageManager().loadStages(pond, bait, lure, bobber);
    }

    private void checkUserLevelUp2() {
        getGameIntf().checkUserLevelUp();
    }

    /**
     * Called by yuGanActor when the line has been reeled back in. A guess tourney opens its
     * dialog, adjustment mode reopens the panel, and otherwise the empty cast is recorded and
     * either the take hint dialog or state 2 follows.
     */
    private void onTakingBackFinished() {
        if (isGuessTourney()) {
            setState(2);
            getGameIntf().showGuessDialog();
            return;
        }
        if (yuGanActor.isAdjustingBobber()) {
            groupHintMain.setVisible(true);
            setState(2);
        } else {
            dataManager().refreshFishData(false, 0, 0);
            if (configManager().isShowNoFishWindow()) {
                getGameIntf().showTakeHintDialog();
                setShakePaused(true);
            } else {
                setState(2);
            }
        }
    }

    /**
     * Outside tourneys a change in the fish count is reported as pond entry data and the date is
     * checked; every valid catch is then reported with its lure, bait and weight parameter.
     */
    private void reportPondMax2() {
        if (isNotInTourney()) {
            int fishNum = dataManager().getCurFishNum();
            if (lastFishNum != fishNum) {
                lastFishNum = fishNum;
                getGameIntf().reportEnterPondData(1);
            }
            checkDateChanged();
        }
        getGameIntf().reportPondMax(getStageManager().getCurFishType(), getStageManager().getCurWeight(), lastLureId, curBaitId, getStageManager().getCurWeightParam());
    }

    /**
     * While a feed is active, every 3 to 8 s this queues 3 to 7 faint ripples within 60 units
     * across and 30 up or down of the bobber. It runs every frame in states 1 and 2.
     */
    private void updateFishStars(float delta) {
        // The timer keeps running while no feed is active, so a new feed shows ripples within at
        // most 8 s.
        if (starTimer > 0.0F) {
            starTimer -= delta;
        }

        if (!getStageManager().isFeedValid()) {
            return;
        }

        if (starTimer <= 0.0F) {
            starTimer = MathUtils.random(3.0F, 8.0F);
            Gdx.app.log(TAG, "fishStarDuration: " + starTimer);
            int stars = MathUtils.random(3, 7);
            for (int i = 0; i < stars; i++) {
                float delay = MathUtils.random(0.0F, 3.0F);
                final float dx = MathUtils.random(-60.0F, 60.0F);
                final float dy = MathUtils.random(-30.0F, 30.0F);
                final float scale = MathUtils.random(0.2F, 0.4F);
                groupEffect.addAction(
                        Actions.sequence(
                                Actions.delay(delay),
                                Actions.run(() -> addStarRipple(dx, dy, scale))
                        )
                );
            }
        }
    }

    private void onLeftIconClick() {
        Gdx.app.log(TAG, "OnLeftIconClickListener clicked");
        if (getGameIntf().getBackClickListener() != null) {
            getGameIntf().getBackClickListener().run();
        }
    }

    /**
     * Called by setState after initStage; hides the moving actors so that setState's switch can
     * show only those its new state needs. The yuhu stays hidden during adjustment mode.
     */
    private void resetActorStatus() {
        Gdx.app.log(TAG, "resetActorStatus");
        if (yuGanActor.isAdjustingBobber()) {
            imgYuhu.setVisible(false);
            imgYuhuForeground.setVisible(false);
        } else {
            imgYuhu.setVisible(true);
            imgYuhuForeground.setVisible(true);
        }
        imgBaitTray.setVisible(true);
        topBarActor.setVisible(true);
        yuGanActor.setVisible(false);
        fuPiaoActor.setVisible(false);
        yuXianActor.setVisible(false);
        yuActor.setVisible(false);
        yuActor.setMasked(true);
        labelGuide.setVisible(false);
        hideGuideArrows();
        chaoWangActor.setVisible(false);
    }

    /**
     * Runs only while raining. Every 0.1 to 1 s it queues a batch of drop ripples over the stage,
     * and the batch grows with weatherData.rain. It keeps its own timer, rainTimer.
     */
    private void updateRain(float delta) {
        if (weatherState != 2) {
            return;
        }
        if (rainTimer > 0.0F) {
            rainTimer -= delta;
        }
        if (rainTimer <= 0.0F) {
            rainTimer = MathUtils.random(0.1F, 1.0F);
            int minDrops;
            int maxDrops;
            // The number of drops per batch grows with the rain grade: grade 2 gives 30–40, 3
            // gives 40–50, 4 gives 40–60 and any other grade 20–30.
            switch (weatherData.rain) {
                case 2:
                    minDrops = 30;
                    maxDrops = 40;
                    break;
                case 3:
                    minDrops = 40;
                    maxDrops = 50;
                    break;
                case 4:
                    minDrops = 40;
                    maxDrops = 60;
                    break;
                default:
                    minDrops = 20;
                    maxDrops = 30;
                    break;
            }
            int drops = MathUtils.random(minDrops, maxDrops);
            for (int i = 0; i < drops; i++) {
                float delay = MathUtils.random(0.0F, 3.0F);
                final float dx = MathUtils.random(-240.0F, 240.0F);
                final float dy = MathUtils.random(-240.0F, 120.0F);
                final float scale = MathUtils.random(0.1F, 0.2F);
                groupRain.addAction(
                        Actions.sequence(
                                Actions.delay(delay),
                                Actions.run(() -> addRainRipple(dx, dy, scale))
                        )
                );
            }
        }
    }

    private void onRightIconClick() {
        Gdx.app.log(TAG, "topBarActor OnRightIconClick");
        hideGuideArrows();
        if (getGameIntf().getGoodsClickListener() != null) {
            getGameIntf().getGoodsClickListener().run();
        }
    }

    /**
     * Guide text shows only while first-time mode is on and at most one run has passed; it hides
     * after 5 s. Type 2 also schedules type 3 six seconds later on the bobber actor, and type 4
     * shows the arrow over the bait tray.
     */
    private void showGuide(int type) {
        Gdx.app.log(TAG, String.format("showGuide(): runtimes: %d, isFirstTime: %b", getStageManager().getRunTimes(), getStageManager().isFirstTime()));
        if (getStageManager().getRunTimes() <= 1 && getStageManager().isFirstTime()) {
            labelGuide.setText(getGameIntf().getGuideText(type));
            Gdx.app.log(TAG, "GUIDE: " + getGameIntf().getGuideText(type));
            labelGuide.setVisible(true);

            if (type == 2) {
                fuPiaoActor.addAction(
                        Actions.sequence(
                                Actions.delay(6.0F),
                                Actions.run(() -> showFuPiaoGuide())
                        )
                );
            }

            imgGuideDown.setVisible(type == 4);

            groupGuide.setVisible(true);
            groupGuide.clearActions();
            groupGuide.addAction(
                    Actions.sequence(
                            Actions.delay(5.0F),
                            Actions.visible(false)
                    )
            );
        }
    }

    private Actor createRipple(float x, float y, float alpha) {
        return createSplashImage(x, y, alpha, 1.0F);
    }

    private void onFishClick() {
        if (getGameIntf().getFishDataClickListener() != null) {
            getGameIntf().getFishDataClickListener().run();
        }
    }

    /**
     * Shows the two wobbling arrows once per screen, and only when the new user prize flag is 1.
     */
    private void showNewUserGuide() {
        if (configManager().getNewUserPrize() != 1) {
            return;
        }

        if (newUserGuideShown) {
            return;
        }

        imgGuideClickRod.clearActions();
        imgGuideClickRod.setFlipX(configManager().isLeftyMode());
        imgGuideClickRod.setText(getGameIntf().getTxtClickRod());

        float x = configManager().isLeftyMode() ? yuGanActor.getWidth() * 0.25F
                : 480.0F - imgGuideClickRod.getWidth() - yuGanActor.getWidth() * 0.25F;
        imgGuideClickRod.setPosition(x, 0.0F);
        imgGuideClickRod.addAction(
                Actions.sequence(
                        Actions.visible(true),
                        Actions.repeat(
                                -1,
                                Actions.sequence(
                                        Actions.moveBy(-10.0F, 0.0F, 0.5F),
                                        Actions.moveBy(10.0F, 0.0F, 0.5F)
                                )
                        )
                )
        );
        imgGuideChangeRod.clearActions();
        imgGuideChangeRod.setFlipX(false);
        imgGuideChangeRod.setText(getGameIntf().getTxtChangeRod());
        imgGuideChangeRod.addAction(
                Actions.sequence(
                        Actions.visible(true),
                        Actions.repeat(
                                -1,
                                Actions.sequence(
                                        Actions.moveBy(-10.0F, 0.0F, 0.5F),
                                        Actions.moveBy(10.0F, 0.0F, 0.5F)
                                )
                        )
                )
        );
        newUserGuideShown = true;
    }

    /**
     * Makes one ring ripple from one of three wave images at random. It starts at 0.1 scale with
     * 30% of the given alpha, grows by scale while fading over scale / 2 + 0.5 seconds, then
     * removes itself; a scale of 1.5 takes 1.25 s.
     */
    private Actor createSplashImage(float x, float y, float alpha, float scale) {
        float duration = scale / 2.0F + 0.5F;
        int variant = MathUtils.random(1, 3);
        Image image;
        if (variant != 2) {
            if (variant != 3) {
                image = new Image(waveRegion01);
            } else {
                image = new Image(waveRegion03);
            }
        } else {
            image = new Image(waveRegion02);
        }
        image.setAlign(1);
        image.setOrigin(1);
        image.setScale(0.1F);
        image.setColor(1.0F, 1.0F, 1.0F, alpha * 0.3F);
        image.setPosition(x - image.getWidth() / 2.0F, y - image.getHeight() / 2.0F);
        image.addAction(Actions.sequence(
                Actions.parallel(Actions.scaleBy(scale, scale, duration), Actions.fadeOut(duration)),
                Actions.removeActor()));
        return image;
    }

    private void onBaitClick() {
        if (getGameIntf().getGoodsClickListener() != null) {
            getGameIntf().getGoodsClickListener().run();
        }
    }

    /**
     * Shows once per screen: an arrow level with the net's hit box that slides to the net's edge
     * in 1 s and then wobbles.
     */
    private void showMoveNetGuide() {
        if (moveNetGuideShown) {
            return;
        }

        imgGuideClickRod.setFlipX(configManager().isLeftyMode());
        imgGuideClickRod.clearActions();
        Rectangle rect = new Rectangle(chaoWangActor.getRectHit());
        rect.setX(rect.getX() + chaoWangActor.getX());
        rect.setY(rect.getY() + chaoWangActor.getY());

        if (configManager().isLeftyMode()) {
            imgGuideClickRod.setPosition(imgGuideClickRod.getWidth() + 240.0F,
                    rect.getY() + rect.getHeight() / 2.0F - imgGuideClickRod.getHeight() / 2.0F);
        } else {
            imgGuideClickRod.setPosition(240.0F - imgGuideClickRod.getWidth(),
                    rect.getY() + rect.getHeight() / 2.0F - imgGuideClickRod.getHeight() / 2.0F);
        }
        imgGuideClickRod.setText(getGameIntf().getTxtMoveNet());
        Gdx.app.log(TAG, String.format("showGuideMoveNet() (%f, %f)", imgGuideClickRod.getX(), imgGuideClickRod.getY()));

        float moveX = configManager().isLeftyMode()
                ? chaoWangActor.getX() + chaoWangActor.getWidth() - imgGuideClickRod.getX() + 10.0F
                : chaoWangActor.getX() - imgGuideClickRod.getX() - imgGuideClickRod.getWidth();
        imgGuideClickRod.addAction(
                Actions.sequence(
                        Actions.visible(true),
                        Actions.moveBy(moveX, 0.0F, 1.0F),
                        Actions.repeat(
                                -1,
                                Actions.sequence(
                                        Actions.moveBy(-10.0F, 0.0F, 0.5F),
                                        Actions.moveBy(10.0F, 0.0F, 0.5F)
                                )
                        )
                )
        );
        moveNetGuideShown = true;
    }

    /**
     * Lure style 1 flies to the bobber, styles 2 and 3 scatter grains, and any other style or a
     * missing lure does nothing.
     */
    private void doFeed(Image imgHost, LabelBgActor valueActor, int lureId) {
        Gdx.app.log(TAG, String.format("doFeed: %d", lureId));
        Gdx.app.log(TAG, String.format("state: %d, yuGan.state: %d, yuGan.touchable: %s", state, yuGanActor.getState(), yuGanActor.getTouchable()));
        Lure lure = (Lure) gearManager().getGearById(lureId);
        if (lure == null) {
            Gdx.app.log(TAG, "lure is null");
            return;
        }
        Gdx.app.log(TAG, String.format("lure.lureStyle: %d", lure.lureStyle));
        switch (lure.lureStyle) {
            case 1:
                feedLureSliding(imgHost, valueActor, lureId);
                break;

            case 2:
            case 3:
                feedLureGrid(imgHost, valueActor, lureId);
                break;
        }
    }

    private void onGearIconClick(GearIconActor actor) {
        // Gear can be changed only in state 2 or while waiting for a tourney.
        if (getState() != 2 && getState() != 4) {
            return;
        }
        if (actor.getGear() != null) {
            int cat = GearUtils.getCategoryId(actor.getGear().id);
            setShakePaused(true);
            getGameIntf().showChangeGearDialog(cat);
        }
    }

    private StageManagerIntf getStageManager() {
        return getGameIntf().getStageManager();
    }

    /**
     * When a feed is already active and the player wants the warning, the repeat-feed hint opens;
     * otherwise the feed starts at once.
     */
    private void feedLureWithHint(int cat) {
        if (isGuessTourney()) {
            return;
        }
        if (getStageManager().isFeeding(-1) && configManager().isShowRepeatFeedHint()) {
            getGameIntf().showRepeatFeedHint(cat);
            setShakePaused(true);
        } else {
            doFeedLureNoHint(cat);
        }
    }

    private void onWaterWave() {
        addRippleBurst(fuPiaoActor.getX(), fuPiaoActor.getY(), 1, 1.0F);
    }

    /**
     * enterAdjustMode and exitAdjustMode are exact opposites: one shows the adjustment panels and
     * hides the yuhu, tray and arrows, the other restores them; both flip the gear button and
     * refresh yuGanActor's state.
     */
    private void enterAdjustMode() {
        refreshLineSet();
        groupHintMain.setVisible(true);
        groupHintChaoWang.setVisible(true);
        yuGanActor.setAdjustingBobber(true);
        fuPiaoActor.setAdjustingBobber(true);
        groupGuideArrow.setVisible(false);
        imgYuhu.setVisible(false);
        imgYuhuForeground.setVisible(false);
        groupLure.setVisible(false);
        gearChangeImage.setRotation(180.0F);
        yuGanActor.refreshYuganState();
    }

    private void handleFishFit(int fishFit) {
        // Fit values 4 and 5 are line and rod breaks, which set the broken yuGan state and open
        // the take hint dialog; any other non-zero fit is a plain no-fish.
        if (fishFit == 4) {
            // line broken
            dataManager().refreshFishData(false, 0, 0);
            yuGanActor.setState(8);
            if (!configManager().isMaskMusic()) {
                Assets.sndBroken.play();
            }
            getGameIntf().showTakeHintDialog();
            setShakePaused(true);
            setState(2);
        } else if (fishFit == 5) {
            // rod broken
            dataManager().refreshFishData(false, 0, 0);
            yuGanActor.setState(9);
            if (!configManager().isMaskMusic()) {
                Assets.sndBroken.play();
            }
            getGameIntf().showTakeHintDialog();
            setShakePaused(true);
            setState(2);
        } else {
            yuGanActor.setState(4);
            if (!configManager().isMaskMusic()) {
                Assets.sndNoFish.play();
            }
        }
        refreshTopBar();
        fuPiaoActor.setVisible(false);
        fuPiaoActor.clearActions();
        yuXianActor.setVisible(false);
        yuXianActor.clearActions();
    }

    /**
     * Called by the bobber actor when the fish leaves unhooked; a take time of 100000 ms is passed
     * so the stage manager records a take that is far too late.
     */
    private void onFishEscaped() {
        gearManager().addCurrentGearTakeNum();

        FishPond fishPond = configManager().getCurFishPond();
        getStageManager().handleTakeAction(fishPond, 100000L, fishSensitivity);

        showGuide(6);

        fuPiaoActor.setVisible(false);

        yuGanActor.setState(4);
        if (!configManager().isMaskMusic()) {
            Assets.sndNoFish.play();
        }
    }

    /**
     * A bet pond needs a valid, unexpired ticket; without one play ends through endBet. Otherwise
     * the countdown runs to the ticket's expiry and the screen goes idle.
     */
    private void startPondTicket() {
        textPondTimer.setVisible(false);
        countDownActor.setVisible(true);
        FishPond fishPond = configManager().getCurFishPond();
        PondTicket ticket = getTicketManager().queryTicketValid(fishPond);
        if (ticket == null) {
            endBet();
            return;
        }
        if (ticket.isExpired()) {
            endBet();
            return;
        }
        long now = serverTime().getServerNow();
        long delay = ticket.getExpireTime() - now;
        countDownActor.startCountDown(delay);
        playBackgroundMusic();
        setState(2);
    }

    /**
     * Vibration lengths grow with the weight tier. The libGDX pattern alternates wait and vibrate
     * times starting with a wait of 0, and -1 means no repeat. Every entry is multiplied by the
     * rod's slide time, so 1.5 turns each 200 on / 300 off pair into 300 / 450.
     */
    private void vibrateFishRun(int fishWeight) {
        if (configManager().isMaskVibrator()) {
            return;
        }
        long[] pattern;
        switch (getWeightTier(fishWeight)) {
            case 1:
                pattern = new long[]{0L, 200L, 300L, 200L, 300L, 50L};
                break;
            case 2:
                pattern = new long[]{0L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 50L};
                break;
            case 3:
                pattern = new long[]{0L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L,
                        200L, 300L, 200L, 300L, 200L, 300L, 50L};
                break;
            case 4:
                pattern = new long[]{0L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L,
                        200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L,
                        200L, 300L, 200L, 300L, 200L, 300L, 50L};
                break;
            case 5:
                pattern = new long[]{0L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L,
                        200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L,
                        200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 50L};
                break;
            case 6:
                pattern = new long[]{0L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L,
                        200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L,
                        200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L, 200L, 300L,
                        200L, 300L, 200L, 300L, 200L, 300L, 50L};
                break;
            default:
                return;
        }
        Rod rod = getEquippedRod2();
        Gdx.app.log(TAG, String.format("doFishRunningVibrate(): rod.rodSlidFishTime: %f", rod.rodSlidFishTime));
        // scale the pattern by the rod's slide time
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] = (long) (pattern[i] * rod.rodSlidFishTime);
        }
        Gdx.input.vibrate(pattern, -1);
    }

    /**
     * Listener for the waiting countdown; plays the start sound and begins the tourney.
     */
    private void onTourneyStart() {
        Assets.sndTourneyStart.play();
        startTourney2();
    }

    /**
     * Starts timing from the current server time. If the tourney began earlier the elapsed part is
     * taken off the duration: 30 minutes started 5 minutes ago leaves 1,800,000 − 300,000 =
     * 1,500,000 ms, so render ends play at the tourney's original end.
     */
    private void startTourney2() {
        Tourney tourney = configManager().getCurTourney();
        long now = tourneyStartTime = serverTime().getServerNow();
        tourneyDuration = tourney.duration * 60L * 1000L;        // minutes to milliseconds

        // tourney already running: shorten the remaining duration
        if (now > tourney.getStartTime()) {
            tourneyDuration -= tourneyStartTime - tourney.getStartTime();
        }
        Gdx.app.log(TAG, "startTourney(), Start Time: " + tourneyStartTime + " , Duration: " + tourneyDuration);
        countDownActor.startCountDown(tourneyDuration);
        countDownActor.setVisible(true);
        playerNumActor.setVisible(true);
        gearChangeImage.setVisible(true);
        textPondTimer.setVisible(false);
        playBackgroundMusic();
        refreshRedFishIcons();

        setState(2);

        if (tourney.scoreType == 4) {
            getGameIntf().getGuessTourney();
        }
    }

    /**
     * Scatters 50 grains within 40 across and 30 up or down of the bobber, starting 0.2 to 0.7 s
     * later; the slot image hides for 0.7 s and onLureFeedDone then applies the feed.
     */
    private void feedLureGrid(Image imgHost, LabelBgActor valueActor, final int lureId) {
        Gdx.app.log(TAG, "feedLureGranular: ");
        imgHost.clearActions();
        valueActor.setVisible(false);
        feedInProgress = true;
        for (int i = 0; i < 50; i++) {
            float dx = (MathUtils.random() - 0.5f) * 80.0F;
            float dy = (MathUtils.random() - 0.5f) * 60.0F;
            float delay = MathUtils.random() * 0.5f;
            float scale = MathUtils.random(0.2f, 0.4f);
            groupEffect.addAction(
                    Actions.sequence(
                            Actions.delay(0.2f + delay),
                            Actions.run(() -> addFeedGrain(dx, dy, scale))
                    )
            );
        }
        imgHost.addAction(
                Actions.sequence(
                        Actions.touchable(Touchable.disabled),
                        Actions.visible(false),
                        Actions.delay(0.7f),
                        Actions.run(() -> onLureFeedDone(lureId)),
                        Actions.touchable(Touchable.enabled)
                )
        );

        if (!configManager().isMaskMusic()) {
            Assets.sndFeedLureGranular.play();
        }
    }

    /**
     * Runs on each upward half of the head bob, pairing with moveYuXianToFish on the downward
     * half.
     */
    private void playFishSplash(Vector2 yuPos) {
        yuXianActor.moveToTarget(yuActor.getX(), yuActor.getY() + 10.0F, 1.0f);
        addFeedRippleSequence(yuPos.x, yuPos.y - 5.0F);
    }

    private void exitAdjustMode() {
        groupHintMain.setVisible(false);
        groupHintChaoWang.setVisible(false);
        yuGanActor.setAdjustingBobber(false);
        fuPiaoActor.setAdjustingBobber(false);
        groupGuideArrow.setVisible(true);
        imgYuhu.setVisible(true);
        imgYuhuForeground.setVisible(true);
        groupLure.setVisible(true);
        gearChangeImage.setRotation(0.0F);
        yuGanActor.refreshYuganState();
    }

    void hideBobberIcons() {
        if (feedBackgroundImage.isVisible()) {
            feedBackgroundImage.setVisible(false);
        }
        if (feedGearIconActor.isVisible()) {
            feedGearIconActor.setVisible(false);
        }
    }

    /**
     * Shows the feed icon and its background while a lure feed is active, replaces the icon's gear
     * when the fed lure changes, and updates its durability each second.
     */
    void refreshFeedingIcons() {
        int lureId = getStageManager().getCurLureId();
        if (getStageManager().isFeeding(-1)) {
            BaseGear lure = gearManager().getGearById(lureId);

            if (!feedBackgroundImage.isVisible()) {
                feedBackgroundImage.setVisible(true);
            }

            if (!feedGearIconActor.isVisible()) {
                feedGearIconActor.setVisible(true);
            }

            if (feedGearIconActor.getGear() == null || feedGearIconActor.getGear().id != lure.id) {
                feedGearIconActor.setGear(lure);
            }

            feedGearIconActor.updateDurability();
        } else {
            hideBobberIcons();
        }
    }

    @Override
    public void clickYugan() {
        // Same path as a real touch on yuGanActor; the event and coordinates are not read.
        yuGanTouchListener.touchDown(null, 5.0F, 5.0F, 0, 0);
    }

    public ConfigManagerIntf configManager() {
        return getGameIntf().getConfigManager();
    }

    /**
     * Rain starts 1–5 minutes after valid weather with a non-zero grade arrives and lasts 2–10
     * minutes, with a 3600-second wait before the next roll. For example 3 and 6 give 180 s
     * waiting and 360 s raining. Without rain data every timer is cleared and the state returns to
     * 0.
     */
    void prepareRain() {
        if (weatherData != null && weatherData.weatherValid && weatherData.rain != 0) {
            // rain begins within 1-5 minutes and lasts 2-10 minutes
            weatherState = 1;
            rainWaitTimer = MathUtils.random(1, 5) * 60;
            rainDuration = MathUtils.random(2, 10);
            rainRunningTimer = rainDuration * 60;
            rainAfterTimer = 3600L;
            rainActor.setRainGrade(weatherData.rain);
        } else {
            weatherState = 0;
            rainWaitTimer = 0L;
            rainRunningTimer = 0L;
            rainAfterTimer = 0L;
            rainDuration = 0;
        }

        String.format("prepareRain: mWeatherState: %d, mRainWaitTimer: %d, mRainDuration: %d, mRainingTimer: %d, mRainAfterTimer: %d",
                weatherState, rainWaitTimer, rainDuration, rainRunningTimer, rainAfterTimer);
    }

    public DataManagerIntf dataManager() {
        return getGameIntf().getDataManager();
    }

    @Override
    public void doFeedLureNoHint(int cat) {
        // Feeding is blocked during a fish run and while the net is on screen.
        if (getState() != 3 && !chaoWangActor.isVisible()) {
            int lureId = gearManager().getGearEquipped(cat);
            switch (cat) {
                case 6000:
                    doFeed(imgLure1, valueActor1, lureId);
                    break;

                case 6001:
                    doFeed(imgLure2, valueActor2, lureId);
                    break;

                case 6010:
                    doFeed(imgLure3, valueActor3, lureId);
                    break;

                case 6020:
                    doFeed(imgLure4, valueActor4, lureId);
                    break;
            }
        }
    }

    /**
     * Advances the weather state one second at a time: waiting leads to raining with the rain
     * track, raining leads to after rain, and after rain rolls new timers through prepareRain.
     * updateRainEffect then reacts to any change.
     */
    void updateRainTimers() {
        switch (weatherState) {
            case 1:
                if (--rainWaitTimer <= 0L) {
                    Gdx.app.log(TAG, "rainTimer: begin raining");
                    weatherState = 2;
                    if (!configManager().isMaskMusic()) {
                        Gdx.app.log(TAG, "rainTimer: play rain music");
                        rainMusic.play();
                    }
                }
                break;

            case 2:
                if (--rainRunningTimer <= 0L) {
                    weatherState = 3;
                    rainMusic.stop();
                }
                break;

            case 3:
                if (--rainAfterTimer <= 0L) {
                    prepareRain();
                }
                break;
        }

        updateRainEffect();
    }

    public GearManagerIntf gearManager() {
        return getGameIntf().getGearManager();
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * Chooses the bobber actor for the equipped bobber's style, reattaches it to the group for its
     * power type, refreshes yuGanActor, sets up the night layers and refreshes the top bar and
     * lure slots. setState runs this on every state change.
     */
    @Override
    public void initStage() {
        Gdx.app.log(TAG, "initStage()");
        Bobber bobber = gearManager().getEquippedBobber();

        if (bobber.bobberStyle == 7) {
            fuPiaoActor = fuPiaoSevenActor;

            FishPond curPond = configManager().getCurFishPond();
            // Style 7 bobbers take their transparency start and visible depth from the current
            // pond.
            fuPiaoSevenActor.setAlphaStart(curPond.alphaStart);
            fuPiaoSevenActor.setVisibleDepth(curPond.visibleDepth);

            Gdx.app.log(TAG, String.format("initStage: alphaStart: %f, visibleDepth: %f", curPond.alphaStart, curPond.visibleDepth));
        } else {
            fuPiaoActor = fuPiaoVerticalActor;
        }

        fuPiaoActor.setBobber(bobber);
        // Detached first so the actor belongs to exactly one group after the switch.
        fuPiaoActor.remove();
        // powered (glowing) bobbers are drawn above the night mask
        if (bobber.bobberPowerDuration > 0) {
            groupFuPiao.addActor(fuPiaoActor);
        } else {
            groupYu.addActor(fuPiaoActor);
        }
        fuPiaoActor.setVisible(false);
        refreshYuGan();
        if (configManager().isEnableNightMode()) {
            Gdx.app.log(TAG, String.format("Night mode enabled, alpha %f, isNight: %b", getDayNightAlpha(), DayNightHelper.isNight(serverTime().getServerNow())));
            if (DayNightHelper.isNight(serverTime().getServerNow())) {
                groupNightMask.setVisible(true);
                checkNightLight2();
                checkNightFuPiao();
            } else {
                groupNightMask.setVisible(false);
                nightLightTimerActor.setVisible(false);
            }
        } else {
            groupNightMask.setVisible(false);
            nightLightTimerActor.setVisible(false);
        }
        refreshTopBar();
        refreshLureSlotsOnResume();
    }

    @Override
    public boolean isActivityPaused() {
        return activityPaused;
    }

    public boolean isWatchEnabled() {
        return watchEnabled;
    }

    public boolean isWatching() {
        return watchState == 1;
    }

    /**
     * Acts only when the weather state changed since the last call: raining fades the rain group
     * in over 3 s, and any other state fades it out and hides it.
     */
    void updateRainEffect() {
        if (weatherState == lastRainState) {
            return;
        }

        if (weatherState == 2) {
            // fade in to rain
            groupRain.addAction(
                    Actions.sequence(
                            Actions.visible(true),
                            Actions.alpha(0.0F),
                            Actions.fadeIn(3.0F)
                    )
            );
        } else {
            // fade out and invisible
            groupRain.addAction(
                    Actions.sequence(
                            Actions.fadeOut(3.0F),
                            Actions.visible(false)
                    )
            );
        }

        lastRainState = weatherState;
    }

    @Override
    public void pause() {
        super.pause();
        // Only music type 0 has a bgMusic to pause.
        if (configManager().getMaskMusicType() == 0 && bgMusic.isPlaying()) {
            bgMusic.pause();
        }
    }

    /**
     * For a valid fish, types other than 21–23 show a record hint when the weight beats that
     * type's record. The catch is then stored, and a valid fish also counts toward gear wear, pond
     * max, level-up checks and, in a tourney, tourney data and flags.
     */
    public void refreshFishData(boolean fishValid, int fishType, int fishWeight) {
        if (fishValid) {
            switch (fishType) {
                case 21:
                case 22:
                case 23:
                    // no max weight hint for these fish
                    break;
                default:
                    FishTypeItem fishTypeItem = dataManager().getFishTypeData(fishType);
                    String.format("refreshFishData:fishTypeData.maxWeight: %d , curFishWeight: %d", fishTypeItem.maxWeight, fishWeight);
                    if (fishWeight > fishTypeItem.maxWeight) {
                        getGameIntf().showFishMaxWeightHint(fishType, fishWeight);
                    }
                    break;
            }
        }
        dataManager().refreshFishData(fishValid, fishType, fishWeight);
        if (fishValid) {
            gearManager().addCurrentGearFishNum();
            reportPondMax2();
            checkUserLevelUp2();
            if (isInTourney()) {
                dataManager().refreshTourneyData(fishValid, fishType, fishWeight, luckyFish);
                getGameIntf().uploadTourneyDataSlient();
                refreshRedFishIcons();
                if (fishType != 0 && fishType != 21 && fishType != 22) {
                    String.format("refreshFishData: invalid fish: %d", fishType);
                }
            }
        }
    }

    @Override
    public void refreshGearIcon() {
        // Indexes match the order in initActors: hook, line, bobber, rod, bait.
        gearIconActors[0].setGear(gearManager().getEquippedHook());
        gearIconActors[1].setGear(gearManager().getEquippedLine());
        gearIconActors[2].setGear(gearManager().getEquippedBobber());
        gearIconActors[3].setGear(gearManager().getEquippedRod());
        gearIconActors[4].setGear(gearManager().getEquippedBait());

        updateGearStatus();
    }

    @Override
    public void refreshLineSet() {
        adjustBobberActor.reloadBobberData();
        updateLineSetWaterLine();
    }

    /**
     * Bet ponds show the coin value of the last ticket's catch; other ponds show the total score.
     * Fish count and weight come from today's data in normal ponds, from the current session in
     * pond types 2, 4 and 5, and in a score type 2 tourney show the largest fish.
     */
    @Override
    public void refreshTopBar() {
        topBarActor.setBaitNum(gearManager().getAllBait());

        Tourney tourney = configManager().getCurTourney();
        FishPond curFishPond = configManager().getCurFishPond();
        if (curFishPond.getPondType() == 5) {
            PondTicket ticket = getTicketManager().queryTicketLast(curFishPond);
            topBarActor.setScore(getTicketManager().getSoldCoin(ticket, dataManager().getCurFishNum(), dataManager().getCurWeightNum()));
        } else {
            topBarActor.setScore(dataManager().getAllScore());
        }

        if (curFishPond.getPondType() != 2 && curFishPond.getPondType() != 4 && curFishPond.getPondType() != 5) {
            if (tourney != null) {
                if (tourney.getScoreType() == 2) {
                    topBarActor.setFishText(getGameIntf().getFishName(dataManager().getCurMaxFishType()));
                    topBarActor.setWeight(dataManager().getCurMaxFishWeight());
                } else {
                    topBarActor.setFishNum(dataManager().getCurFishNum());
                    topBarActor.setWeight(dataManager().getCurWeightNum());
                }
            } else {
                CurFishData curFishData = dataManager().getCurFishData();
                topBarActor.setFishNum(curFishData.todayNum);
                topBarActor.setWeight(curFishData.todayWeight);
            }
        } else {
            topBarActor.setFishNum(dataManager().getCurFishNum());
            topBarActor.setWeight(dataManager().getCurWeightNum());
        }
    }

    /**
     * Matches yuGanActor to the equipped bobber and rod. In state 2 it sets the idle, line-broken
     * or rod-broken state. With no rod and a broken rod flag it falls back to gear 3001. It then
     * recomputes the bobber anchor and moves the bobber, fish mask, light, line and line set
     * actors to match.
     */
    @Override
    public void refreshYuGan() {
        Bobber bobber = gearManager().getEquippedBobber();

        boolean isStyleSeven = bobber.bobberStyle == 7;
        boolean bobberStyleChanged = false;
        if (yuGanActor.isBobberSeven() != isStyleSeven) {
            yuGanActor.setBobberSeven(bobber.bobberStyle == 7);
            bobberStyleChanged = true;
        }

        // region Set the yugan status when idle.
        Gdx.app.log(TAG, "State: " + getState());
        if (getState() == 2) {
            if (gearManager().isLineBroken()) {
                Gdx.app.log(TAG, "yugan isLineBroken");
                yuGanActor.setState(8);
            } else if (gearManager().isRodBroken()) {
                Gdx.app.log(TAG, "yugan isYuganBroken");
                yuGanActor.setState(9);
            } else {
                Gdx.app.log(TAG, "yugan idle");
                yuGanActor.setState(1);
            }
        }
        // endregion

        Rod rod = getEquippedRod2();
        if (rod == null) {
            if (!gearManager().isRodBroken()) {
                return;
            }
            rod = (Rod) gearManager().getGearById(3001);
            yuGanActor.setRod(rod);
        }

        Gdx.app.log(TAG, String.format("yuganId: %d", rod.id));

        // The rod is reassigned only when its id or the bobber style changed, which avoids
        // rebuilding yuGanActor every state change.
        if (rod.id != yuGanActor.getRod().id || bobberStyleChanged) {
            yuGanActor.setRod(rod);
        }

        computeFuPiaoPosition();

        // region position fupiao, mask yu, light
        fuPiaoActor.setPosition(fuPiaoX, fuPiaoY);
        yuActor.setMaskPos(fuPiaoX, fuPiaoY);
        nightMaskLightActor.setCenter(fuPiaoX, fuPiaoY);
        // endregion

        // region leftyMode
        float yuXianX = configManager().isLeftyMode() ? yuGanActor.getWidth() / 2.0F : 480.0F - yuGanActor.getWidth() / 2.0F;
        // The line starts at the rod tip: half the rod actor's width in from the screen edge and
        // 0.93 of its height.
        float yuXianY = yuGanActor.getHeight() * 0.9300948F;
        yuXianActor.setPosition(yuXianX, yuXianY);

        lineSetActor.setSize(
                yuGanActor.getAdjustBobberLinePosX() + yuGanActor.getX(),
                yuGanActor.getAdjustBobberLinePosY() + yuGanActor.getY());
        // endregion
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // All screen logic waits until initActors has created these actors.
        if (groupNightMask == null || nightMaskLightActor == null || nightMaskActor == null || yuXianActor == null || tourneyPlayerNumActor == null) {
            return;
        }

        int curState = getState();
        // Waiting for a tourney: only pond changes and the waiting player count are tracked.
        if (curState == 4) {
            checkPondChanged();
            tourneyPlayerNumActor.setPlayerNum(getGameIntf().getTourneyPlayerNum());
            return;
        }

        // During a fish run the night light follows the line end, then the fish, then a loaded
        // net, never higher than mid-screen; gear timers keep running.
        if (curState == 3) {
            if (configManager().isEnableNightMode()) {
                groupNightMask.setVisible(DayNightHelper.isNight(serverTime().getServerNow()));
                nightMaskLightActor.setColor(1.0F, 1.0F, 1.0F, getDayNightAlpha());
                nightMaskActor.setColor(1.0F, 1.0F, 1.0F, getDayNightAlpha());
                // the light follows the fish
                float maxY = rootGroup.getHeight() / 2.0F;
                if (yuXianActor.isVisible()) {
                    Vector2 targetPos = yuXianActor.getTargetPos();
                    nightMaskLightActor.setCenter(targetPos.x, Math.min(targetPos.y, maxY));
                } else if (yuActor.isVisible()) {
                    nightMaskLightActor.setCenter(yuActor.getX(), Math.min(yuActor.getY(), maxY));
                } else if (chaoWangActor.isVisible() && chaoWangActor.getYuType() != -1 && chaoWangActor.getYuType() != -2) {
                    nightMaskLightActor.setCenter(chaoWangActor.getX() + chaoWangActor.getWidth() / 4.0F,
                            Math.min(chaoWangActor.getY() + chaoWangActor.getHeight() * 4.0F / 5.0F, maxY));
                }
            } else {
                groupNightMask.setVisible(false);
            }
            refreshGearTimers();
            return;
        }

        // States 5, 6 and 7 get no per-frame work.
        if (curState != 1 && curState != 2) {
            return;
        }

        if (curState == 2) {
            checkNightFuPiao();
        }

        if (configManager().isEnableNightMode() && DayNightHelper.isNight(serverTime().getServerNow())) {
            checkNightLight2();
        }
        checkShake(delta);
        checkPondChanged();
        updateFishStars(delta);
        updateRain(delta);

        if (isInTourney()) {
            // Tourney time is measured from tourneyStartTime against the possibly shortened
            // tourneyDuration set in startTourney2.
            long timePassed = serverTime().getServerNow() - tourneyStartTime;
            if (timePassed >= tourneyDuration) {
                Gdx.app.log(TAG, String.format("Stop tourney: %d, %d, %d, %d",
                        serverTime().getServerNow(),
                        tourneyStartTime,
                        timePassed,
                        tourneyDuration
                ));
                endTourney();
            }
        }

        // check the betting ticket
        FishPond curFishPond = configManager().getCurFishPond();
        // A bet pond ends play as soon as its ticket is missing or expired by server time.
        if (curFishPond.getPondType() == 5) {
            PondTicket ticket = getTicketManager().queryTicketValid(curFishPond);
            if (ticket == null) {
                Gdx.app.log(TAG, "render: ticket is null, end bet");
                endBet();
            } else if (serverTime().getServerNow() >= ticket.getExpireTime()) {
                Gdx.app.log(TAG, "render: ticket is expired, end bet");
                endBet();
            }
        }

        if (configManager().isEnableNightMode()) {
            groupNightMask.setVisible(DayNightHelper.isNight(serverTime().getServerNow()));
            nightMaskLightActor.setCenter(fuPiaoX, fuPiaoY);
            nightMaskLightActor.setColor(1.0F, 1.0F, 1.0F, getDayNightAlpha());
            nightMaskActor.setColor(1.0F, 1.0F, 1.0F, getDayNightAlpha());
        } else {
            groupNightMask.setVisible(false);
        }

        refreshGearTimers();
    }

    /**
     * Restarts gear timing from now, so time spent away is not charged to bobber or light power.
     */
    @Override
    public void resetGoodsTimer() {
        lastGoodsTime = System.currentTimeMillis();
    }

    @Override
    public void resetHealthNotifyTimer() {
        healthNotifyTimer = 3600;
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        layoutActors();
    }

    @Override
    public void resume() {
        super.resume();
        playBackgroundMusic();
        // A custom background is rebuilt from the cached pixmap on resume.
        if (customBackgroundLoaded) {
            loadBackground2();
        }

        Gdx.app.log(TAG, "resume");
        Gdx.app.log(TAG, String.format("actorBg scale x: %f, y: %f", backgroundActor.getScaleX(), backgroundActor.getScaleY()));
    }

    public ServerTimeIntf serverTime() {
        return getGameIntf().getServerTime();
    }

    @Override
    public void setActivityPaused(boolean paused) {
        Gdx.app.log(TAG, String.format("setWishRefreshPaused: %b", paused));
        activityPaused = paused;
    }

    @Override
    public void setNewGroupMessageNum(int num) {
        chatNumActor.setNum(num);
    }

    @Override
    public void setNewMessageNum(int num) {
        if (num > 0) {
            messageNumActor.setVisible(true);
            messageNumActor.setNum(num);
        } else {
            messageNumActor.setVisible(false);
        }
        layoutActors();
    }

    @Override
    public void setShakePaused(boolean paused) {
        shakePaused = paused;
    }

    /**
     * Ignores a repeat of the current state. Every change rebuilds the bobber setup and hides
     * moving actors before the switch shows what the new state needs. In state 2 the rest dialog
     * appears only when no other dialog paused shake input, and the guide text depends on how many
     * runs have passed.
     */
    @Override
    public void setState(int value) {
        if (state == value) {
            return;
        }

        Gdx.app.log(TAG, String.format("GameScreen.setState(): %d", value));

        state = value;
        initStage();
        resetActorStatus();
        nightMaskLightActor.setShowBait(true);

        switch (value) {
            case 1:
                yuGanActor.setVisible(true);
                gearChangeImage.setVisible(false);
                break;

            case 2:
                updateGearStatus();
                gearChangeImage.setVisible(true);
                groupWaiting.setVisible(false);
                if (!shakePaused) {
                    getGameIntf().showRestDialog();
                }
                getGameIntf().showFirstDayPaidDialog();
                yuGanActor.setVisible(true);
                yuGanActor.setTouchable(Touchable.enabled);
                showNewUserGuide();
                if (getStageManager().getRunTimes() == 0) {
                    showGuide(1);
                } else if (getStageManager().getRunTimes() == 1) {
                    showGuide(4);
                }
                break;

            case 3:
                yuGanActor.setVisible(true);
                yuXianActor.setVisible(true);
                nightMaskLightActor.setShowBait(false);
                break;

            case 4:
                // waiting for the tourney
                groupWaiting.setVisible(true);
                waitingTimerActor.setVisible(true);
                imgMask.setVisible(true);
                labelHint.setVisible(false);
                break;

            case 5:
                // tourney ended
                labelHint.setVisible(true);
                imgMask.setVisible(true);
                waitingTimerActor.setVisible(false);
                groupWaiting.setVisible(true);
                break;
        }
    }

    /**
     * Shows the roulette for the given lottery type after resetting it; the result arrives in
     * onLuckyCoinRotated.
     */
    @Override
    public void showRoulette(int lotteryType) {
        Assets.sndWheel.play();
        groupRoulette.setVisible(true);
        rouletteActor.resetStatus();
        rouletteActor.setType(lotteryType);
    }

    @Override
    public void showWishMessage(WishMessage msg) {
        wishActor.showWish(msg);
    }

    /**
     * Marks the hook dull once its catch count reaches the hook's limit, and the line, bobber and
     * rod from the gear manager's flags; the bait icon is never marked, though all five update
     * durability.
     */
    @Override
    public void updateGearStatus() {
        Gdx.app.log(TAG, String.format("updateGearStatus(): "));

        Hook hook = gearManager().getEquippedHook();
        int fishNum = gearManager().getGearFishNum(hook.id);
        gearIconActors[0].setBroken(fishNum >= hook.hookDullFishNum);
        gearIconActors[1].setBroken(gearManager().isLineBroken());
        gearIconActors[2].setBroken(gearManager().isBobberNeedChange());
        gearIconActors[3].setBroken(gearManager().isRodBroken());

        for (GearIconActor actor : gearIconActors) {
            actor.updateDurability();
        }
    }

    /**
     * Stores the new weather, updates the banner, and rolls new rain timers; setting lastRainState
     * to -1 makes the next updateRainEffect re-apply the rain visuals even when the state number
     * is unchanged.
     */
    @Override
    public void updateWeather(WeatherData weatherData) {
        String.format("updateWeather: %s", weatherData.toString());
        this.weatherData = weatherData;
        weatherActor.setVisible(weatherData.weatherValid);
        if (this.weatherData.weatherValid) {
            weatherActor.setText(WeatherHelper.getWeatherFullText(this.weatherData));
        } else {
            weatherActor.setText("weatherActor");
        }
        prepareRain();
        lastRainState = -1;
    }

    /**
     * For a lure id it finds the first slot in GameConsts.gearSlots of the same category that has
     * this lure equipped and feeds from it; other gear ids do nothing.
     */
    @Override
    public void userGear(int lureId) {
        if (GearUtils.getCategoryId(lureId) == 6000) {
            for (int slotId : GameConsts.gearSlots) {
                if (GearUtils.getCategoryId(slotId) == 6000 && gearManager().getGearEquipped(slotId) == lureId) {
                    feedLureWithHint(slotId);
                    return;
                }
            }
        }
    }

    /**
     * Weight tiers: under 150 is 1, under 800 is 2, under 3000 is 3, under 9000 is 4, under 15000
     * is 5, otherwise 6; 2500 gives 3 and exactly 150 gives 2.
     */
    private int getWeightTier(int fishWeight) {
        return fishWeight < 150 ? 1 : fishWeight < 800 ? 2 : fishWeight < 3000 ? 3 : fishWeight < 9000 ? 4 : fishWeight < 15000 ? 5 : 6;
    }

    private void noopHook() {
    }

    @Override
    public void addGroupMessage(GroupMessage message) {
    }

    @Override
    public boolean isShowingGroupMessage() {
        return false;
    }

    @Override
    public void relayoutGroupMessage() {
    }
}
