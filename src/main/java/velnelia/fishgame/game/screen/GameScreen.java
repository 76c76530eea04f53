/*
 * Runs the main fishing scene on a libGDX stage: it builds layered scene2d groups and actors,
 * turns taps, shakes or clickYugan calls into casts and strikes, and animates a hooked fish until
 * the catch is recorded or lost. A cast goes through touchListener, which picks a FishStage from
 * the stage manager and moves to STATE_FISHING; the bobber actor times the bite, a strike plays
 * line movements through yuGanActor and yuXianActor, and fishRunAction then lands the fish, brings
 * out the net or reports a break. Every setState change reruns initStage and resetActorStatus, so
 * actor visibility is rebuilt from the new state. render works per frame on night light, shake,
 * pond changes and tourney or ticket expiry, while updateTimers runs once a second from a stage
 * action and drives the countdowns for uploads, refreshes, rain phases and ambient effects. The
 * bobber centre (centerX, centerY), fishStage, fishWeight, the rain fields and the ids of the last
 * cast's gear are shared by all these paths.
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
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.BackgroundManager;
import velnelia.fishgame.game.GameConsts;
import velnelia.fishgame.game.GameControlInterface;
import velnelia.fishgame.game.SeeBobberGame;
import velnelia.fishgame.game.SeeBobberInterface;
import velnelia.fishgame.game.actor.AdjustBobberActor;
import velnelia.fishgame.game.actor.BirdsActor;
import velnelia.fishgame.game.actor.ChaoWangActor;
import velnelia.fishgame.game.actor.ChatNumActor;
import velnelia.fishgame.game.actor.ChatViewActor;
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
 * 钓鱼主界面
 *
 */
public class GameScreen extends BaseScreen implements GameControlInterface {
    /**
     * Guide arrow for new users that points at the rod; showMoveNetGuide reuses the same actor to
     * point at the net after a strike, so only one of those two hints can be on screen at a time.
     */
    private GuideArrowActor clickRodArrow;
    /**
     * Holds guideLabel and guideArrowImage; showGuide shows the group and queues a 5 second hide,
     * and a successful cast hides it at once.
     */
    private Group guideGroup;
    /**
     * 引导提示箭头
     */
    private GuideArrowActor changeRodArrow;
    /**
     * Holds bobberLeftImage and is added to the stage before yuGroup, so the fish and bobber draw
     * over that image.
     */
    private Group yuHuGroup;
    /**
     * 计时
     */
    private TimerActor timerActor;
    /**
     * Holds both guide arrows and ignores touch, so taps pass through the arrows;
     * showAdjustingBobber hides it and hideGuideArrow queues its deferred action on it.
     */
    private Group adjustHideGroup;
    /**
     * Full-height countdown to a tourney start. initActors gives it a listener that just goes
     * idle; when the constructor finds a tourney not yet started it replaces that listener with
     * one that plays the start sound and calls startTourney.
     */
    private WaitingTimerActor waitingTimer;
    /**
     * Overlay used before and after a tourney: coverImage, waitingTimer, playerNumActor and
     * hintLabel; setState shows it for STATE_TOURNEY_WAITING and STATE_TOURNEY_END and hides it on
     * STATE_OVER.
     */
    private Group waitingGroup;
    /**
     * Large player count in the waiting overlay; render sets it from getTourneyPlayerNum every
     * frame while the state is STATE_TOURNEY_WAITING.
     */
    private PlayerNumActor playerNumActor;
    /**
     * Holds the lit and the plain night mask and ignores touch, so taps still reach the rod;
     * render sets its visibility from DayNightHelper.isNight whenever night mode is enabled.
     */
    private Group nightMaskGroup;
    /**
     * Text shown over the cover only in STATE_TOURNEY_END; setState hides it while waiting.
     */
    private Label hintLabel;
    /**
     * Receives the active bobber actor when the bobber has a power duration; it is added after
     * nightMaskGroup, so such a bobber draws above the night mask, while other bobbers go into
     * yuGroup below it.
     */
    private Group timedBobberGroup;
    /**
     * Dim full-screen backdrop behind the roulette, larger than the stage and offset by -225 so it
     * covers the edges.
     */
    private Image bgImage;
    /**
     * Last group added to the stage, so it draws over and takes touches before everything else;
     * showRoulette shows it and the roulette's rotate-done listener hides it.
     */
    private Group rouletteGroup;
    /**
     * 鱼具图标视图
     */
    private GearIconActor[] gearIcons;
    /**
     * Holds bubbleImage and bubbleLabel for the caught-fish banner, above the dialogs and guide
     * arrows.
     */
    private Group effectLayer;
    /**
     * White strip at half alpha across the top, shown only while the caught-fish banner slides
     * through.
     */
    private Image bubbleImage;
    /**
     * Holds adjustBobberActor and lineSetActor; visible only while the bobber is being adjusted.
     */
    private Group adjustGroup;
    /**
     * 鱼具图标列表下方的单独鱼具图标
     */
    private GearIconActor adjustGearIcon;
    /**
     * Tip text with a rounded backdrop at the top of the screen, shown and hidden together with
     * adjustGroup.
     */
    private Group adjustTipGroup;
    /**
     * Holds a half-alpha night mask and the rain animation; updateRainGroup fades it in when rain
     * starts and out when it stops.
     */
    private Group rainGroup;
    /**
     * Red count shown beside a single flag icon once more than five red fish are valid in a
     * scoreType 3 tourney.
     */
    private Label numberLabel;
    /**
     * 剪切背景动画（动态水面）
     */
    private AnimatedActor animActor;
    /**
     * 聊天数量视图
     */
    private ChatNumActor chatNumActor;
    /**
     * 消息数量视图
     */
    private MessageNumActor messageNumActor;
    /**
     * 鱼坪上限视图
     */
    private PondMaxActor pondMaxActor;
    /**
     * 背景动画
     */
    private AnimatedActor bgAnimActor;
    /**
     * Net actor shown after a strike on a fish that FishStage.canUseNet accepts; YuDragListener is
     * attached to it, and during STATE_ANIM render centres the night light on it when it holds a
     * fish.
     */
    private ChaoWangActor chaoWangActor;
    /**
     * Weather last accepted by updateWeather, or an empty instance made by syncWeatherData; its
     * rain grade drives prepareRain and updateRain, and it is handed to initCurStage on each cast.
     */
    private WeatherData weatherData;
    /**
     * 水波纹图片
     */
    private TextureRegion waveRegion1;
    /**
     * 水波纹图片
     */
    private TextureRegion waveRegion3;
    /**
     * 水波纹图片
     */
    private TextureRegion waveRegion2;
    /**
     * 水滴动画
     */
    private Animation biteAnimation;
    /**
     * Panel for editing the line set; its callbacks write the edited line set back through
     * gearManager, update the water line and close through endAdjustingBobber.
     */
    private AdjustBobberActor adjustBobberActor;
    /**
     * 线组视图
     */
    private LineSetActor lineSetActor;
    /**
     * Down arrow over the bait tray, made visible by showGuide only for guide type 4.
     */
    private Image guideArrowImage;
    /**
     * Stage chosen for the current cast; touchListener sets it to null before choosing again, and
     * the strike, fishRunAction and rollLuckyFish read its fish type.
     */
    private FishStage fishStage;
    private Image yuHuForegroundImage;
    /**
     * Clickable image at the lower left (moved to the right edge in lefty mode) that opens fish
     * data; its scaled bounds keep the surfacing fish clear of it and give the landing point of a
     * caught fish.
     */
    private Image bobberLeftImage;
    private RainActor rainActor;
    /**
     * Second NightMaskActor, inside rainGroup at alpha 0.5, which darkens the scene while it
     * rains.
     */
    private NightMaskActor nightMask;
    /**
     * Bait tray inside bottomPanel; tapping it runs the goods listener, and its height is the
     * lowest y at which the hooked fish may surface.
     */
    private Image baitTrayImage;
    /***
     * 聊天视图
     */
    private ChatViewActor chatViewActor;
    /**
     * 倒计时视图
     */
    private CountDownActor countDownActor;
    /**
     * Oversized translucent box that covers the whole stage during the tourney waiting and end
     * states.
     */
    private Image coverImage;
    /**
     * Night mask with a lit area around a centre point; shown instead of nightMaskActor while the
     * night light is switched on.
     */
    private NightMaskLightActor nightMaskLightActor;
    /**
     * Plain night mask, shown when no light is on or none can be equipped.
     */
    private NightMaskActor nightMaskActor;
    /**
     * 补光器计时
     */
    private NightLightTimerActor nightLightTimerActor;
    /**
     * 鱼坪人数视图
     */
    private PlayerNumActor playerNumActor2;
    private RouletteActor rouletteActor;
    /**
     * 上部显示区
     */
    private TopBarActor topBarActor;
    /**
     * 单独鱼具图标的背景区域
     */
    private Image extraGearBg;
    /**
     * 天气动画
     */
    private WeatherActor weatherActor;
    /***
     * 许愿动画视图
     */
    private WishActor wishActor;
    /**
     * 鱼竿视图
     */
    private YuGanActor yuGanActor;
    /**
     * Gets onTimer once a second only in daytime (or with night mode off), without rain, at ponds
     * whose locationType is 0.
     */
    private BirdsActor birdsActor;
    // 同一时间只使用其中一个浮漂 actor
    private FuPiaoActor fuPiaoActor;
    /**
     * Bottom-most group holding bgAnimActor then animActor, so the cut frames of dynamic water
     * draw over the full background.
     */
    private Group animGroup;
    /**
     * 自定义背景图像
     */
    private Pixmap customBgPixmap;
    /**
     * 底图及剪切底图纹理
     */
    private final List<Texture> bgTextures = new ArrayList<>();
    /**
     * 当前自定义背景纹理
     */
    private Texture customBgTexture;
    /**
     * Bobber actor used unless the equipped bobber has bobberStyle 7; initStage assigns one of the
     * two bobber actors to fuPiaoActor on every state change.
     */
    private FuPiaoVerticalActor fuPiaoVerticalActor;
    /**
     * Holds the hooked fish, the pooled jumping fish and, for bobbers without a power duration,
     * the active bobber actor.
     */
    private Group yuGroup;
    /**
     * Bobber actor used for bobberStyle 7; initStage gives it the pond's alphaStart and
     * visibleDepth each time it is selected.
     */
    private FuPiaoSevenActor fuPiaoSevenActor;
    /**
     * Target of ripples, splash animations and the delayed actions that spawn them; added to the
     * stage right after animGroup, so effects draw just above the water.
     */
    private Group effectGroup;
    /**
     * Line from the rod to the hooked fish; it plays the FishMovement list from playFishMovements,
     * calls fishRunAction when done, and its target position is where the fish surfaces.
     */
    private YuXianActor yuXianActor;
    /**
     * The hooked fish, shared by the head animation and the landing animation; each move also
     * updates its mask position.
     */
    private YuActor yuActor;
    /**
     * Placed at x 378, it holds the bait tray, four lure slots and their count labels, so their
     * bounds are relative to that origin.
     */
    private Group bottomPanel;
    private YuActorPool yuActorPool; // 跳出来的鱼对象池
    private Group fishForegroundGroup;
    /**
     * Caught-fish text that slides in from the right, pauses and leaves to the left.
     */
    private Label bubbleLabel;
    /**
     * Guide text placed just below the bobber centre, filled by showGuide.
     */
    private Label guideLabel;
    /**
     * Right-hand status actors, chat view, wish view, birds and the red-fish flags.
     */
    private Group dialogGroup;
    /**
     * Red-fish flag images for scoreType 3 tourneys; updateRedFishIcons only adds to this list and
     * positions it, hiding all but the first when the count passes five.
     */
    private List<Image> imageList = new ArrayList<>();
    /**
     * Rain phase, one of RAIN_IDLE to RAIN_FINISH; updateRain makes rain ripples and
     * playNatureSound stays silent only while it equals RAIN_RAINING.
     */
    private int rainState = 0;
    /**
     * Created only when getMaskMusicType is 0, so pause and playBackgroundMusic check that type
     * before using it.
     */
    private Music bgMusic = null;
    /**
     * Bait id chosen by getOneBait for the latest cast; a value of zero or below means none was
     * available and the no-bait dialog is shown instead.
     */
    private int curBaitId = -1;
    /**
     * Given to both bobber actors; it is run when the bobber actor reports an escaped fish.
     */
    private Runnable fishEscapedListener;
    /**
     * 触摸监听
     */
    private InputListener touchListener;
    /**
     * Toggles bobber adjustment; rotated 180 degrees while adjusting, hidden in STATE_FISHING and
     * while a tourney has not started.
     */
    private Image adjustGearButton;
    /**
     * Bobber rest point in stage units, set by updateFuPiaoPosition; ripples, lure drops, the lit
     * night mask, the hooked fish mask and the guide label all read it.
     */
    private float centerX;
    private float centerY;
    /**
     * Weight read from the stage manager when a strike lands; it picks the rod state, the movement
     * pattern, the vibration length and, with the fish type, whether the net is used.
     */
    private int fishWeight;
    /**
     * Wall-clock milliseconds when the bobber entered the water, set by onThrowingFinished; a
     * strike subtracts it from clickTime to get the reaction time.
     */
    private long biteTime;
    /**
     * Time of the latest strike, set by touchListener or by setClickTime.
     */
    private long clickTime;
    /**
     * 上次加速度计读数
     */
    private float accelX;
    /**
     * Sensitivity of the current cast: from the bobber adjustment in line-set mode 2, 1.0 for
     * bobberStyle 7, otherwise from AdjustBobberHelper's auto mode; passed to stage loading and to
     * handleTakeAction.
     */
    private float sensitivity;
    private float accelY;
    private float accelZ;
    /**
     * 背景是否按舞台高度拉伸
     */
    private boolean bgScaledToHeight = false;
    /**
     * 背景缩放比例
     */
    private float autoSensitivity = 0f;
    /**
     * 是否已加载自定义背景
     */
    private boolean bgReady = false;
    /**
     * Looping rain track; updateRainTimer starts it when rain begins, unless music is masked, and
     * stops it when rain ends.
     */
    private Music rainMusic = null;
    /**
     * While true, the next switch to a further unit of the same night light skips toast 1; it
     * starts true and is set true again after the no-power toast.
     */
    private boolean autoRefresh = true;
    private boolean activityPaused = false; // activity状态标志
    /**
     * 晃动累计时间
     */
    private float dragOffset = 0f;
    /**
     * 静止累计时间
     */
    private float calmTime = 0f;
    /**
     * 晃动次数
     */
    private int comboCount = 0;
    /**
     * Zero means restart: the next refreshGearTimer call only records the time and charges
     * nothing, which is how setActivityPaused(false) avoids charging the paused interval.
     */
    private long goodsTimerMillis = 0;          // 有效时间上次更新时间
    private boolean holdingBobber = false;
    /**
     * The default 1,800,000 ms is 30 minutes; the constructor and startTourney replace it with the
     * tourney's duration in minutes times 60000.
     */
    private long tourneyDuration = 1800000; // 比赛持续时间（单位：毫秒）
    /**
     * Result of the lucky or red-fish roll for the fish being landed; it sets the lucky mark,
     * decides the roulette, goes to refreshTourneyData and, at bet ponds, is used as the validity
     * flag of the recorded fish.
     */
    private boolean catchConfirmed = false;
    // 上次检测到的日期
    private String dateText = "";
    /**
     * Set true at the end of the constructor; the once-a-second wish refresh waits for it.
     */
    private boolean bobberActive = false;
    /**
     * Phone-to-server time difference in ms from setPhoneTimeDiff, subtracted from each reaction
     * time; onThrowingFinished sets it back to zero on every cast.
     */
    private long lastRefreshMs = 0L;
    /**
     * Gear icon taps open the change-gear dialog for the icon's category only when idle
     * (STATE_OVER) or waiting for a tourney, and only for icons that hold gear; they also pause
     * shake detection.
     */
    private GearIconActor.OnIconClickListener gearClickListener = actor -> {
        int state = getState();
        if (state != STATE_OVER && state != STATE_TOURNEY_WAITING) return;
        if (actor.getGear() == null) return;

        int categoryId = GearUtils.getCategoryId(actor.getGear().id);
        setShakePaused(true);
        gameInterface().showChangeGearDialog(categoryId);
    };
    /**
     * Both bobber actors call it to spawn one ripple at fuPiaoActor's current position, read at
     * call time, so it follows whichever actor initStage selected.
     */
    private Runnable waterWaveListener;
    private int directionX;
    private int directionY;
    private Runnable fishRunAction;
    /**
     * Starts at 3 when a tourney is entered so the count refreshes within three seconds, then at
     * random intervals from randomBiteDelay.
     */
    private int tourneyPlayerTimer;     // 比赛中玩家刷新计时
    /**
     * Written and read only through the static accessors used by YuDragListener.
     */
    private float netGrabOffsetX;
    private float netGrabOffsetY;
    /**
     * Cleared whenever a light is equipped or its next unit is started, so toast 2 appears once
     * per time the lights run out.
     */
    private boolean fishBiting = false;         // 灯没电的提示是否已显示
    /**
     * Only used to detect the switch into night, when toast 6 is shown.
     */
    private boolean nightMode = false;          // 当前是否是夜间
    /**
     * Screen state; -1 until the constructor's first setState, so that first call always runs the
     * full state setup.
     */
    private int state = -1;
    /**
     * -1 until the first pond is seen; onPondChanged uses that to load lure status once, and
     * loadPondBackgrounds loads nothing while it is -1.
     */
    private int curPondId = -1;                 // 当前池塘编号
    /**
     * Seconds until the next ripple batch; both updateFishStars and updateRain count this one
     * timer down on each frame in which they run.
     */
    private float fishStarTimer = 0;
    /**
     * Counted in updateTimers ticks; set to 0 on a pond change or a tap on the counter, so the
     * next tick refreshes the count.
     */
    private int nightTicks = 0;                 // 鱼塘人数刷新计时
    /**
     * Seconds until the next uploadPondGameData; starts at 480 and is reset to 480 after each
     * upload.
     */
    private int maxSpawnDelay = 8 * 60;
    /**
     * Tourney upload countdown in seconds; the first upload comes after a random 0 to 180 seconds,
     * later ones every 180 seconds.
     */
    private int fishStarRandomOffset = MathUtils.random(180);
    /**
     * Seconds until the next weather refresh; 15 minutes, both initially and after each refresh.
     */
    private int feedDurationSeconds = 1 * 60 * 15;
    /**
     * Seconds until the next updateGameDuration(60) report.
     */
    private int feedIntervalSeconds = 1 * 60;
    /**
     * Counts down once a second from 3600; at zero or below a cast shows the health notice instead
     * of casting, until resetHealthNotifyTimer sets it back to CALL_TIME_TIMES.
     */
    private int hourSeconds = 3600;
    /**
     * Seconds until the next refreshNewMessage; 0 at start so it fires on the first tick, then
     * every 120 seconds.
     */
    private int hintCooldown = 0;
    /**
     * Seconds until the next refreshPondMaxList; fires on the first tick, then every 60 seconds.
     */
    private int hintTicks = 0;
    /**
     * Seconds until the next refreshWish; 10 at start, then 60 after each refresh or after a wish
     * finishes playing.
     */
    private int lowWeightThreshold = 10;
    /**
     * Together with lastBaitId, lastBobberId and pondChanged, the lure id of the last stage load;
     * a cast reloads stages only when one of these differs from the current gear. 0 means no valid
     * feed.
     */
    private int lastLureId = -1;
    private int catchStreak = 0;                // 上次上报的鱼数
    /**
     * True while a lure feed animation runs; loadLures does nothing meanwhile, so the slot keeps
     * its hidden image until the animation's last step reloads it.
     */
    private boolean feedingInProgress = false;
    /**
     * Starts true so the first cast always loads stages; onPondChanged sets it again and a stage
     * reload clears it.
     */
    private boolean pondChanged = true;
    /**
     * Server time when startTourney ran; render ends the tourney once tourneyDuration has passed
     * since then.
     */
    private long tourneyStartTime; // 比赛开始时间
    /**
     * Shake pause flag written by setShakePaused; updateShake returns early while it is set, and
     * entering STATE_OVER skips showRestDialog while it is set.
     */
    private boolean isLoading = false;
    /**
     * Set once showMoveNetGuide has run; nothing in this class sets it back to false, so the
     * move-net arrow is shown once per screen.
     */
    private boolean guessing = false;
    /**
     * Seconds until the next batch of jumping fish: 60 at first, then a random 20 to 90.
     */
    private int ambientTimer = 60;
    /**
     * Wall time when the fish run started; fishRunAction logs how long it lasted.
     */
    private long lastFishTime = 0L;
    private Group gearGroup;
    /**
     * 鱼具图标背景区域
     */
    private Image gearBackground;
    /**
     * Rest position of the net; fishRunAction puts the net back here each time it shows it.
     */
    private float chaoWangX;
    private float chaoWangY;
    /**
     * 鱼饵槽图标
     */
    private Image lureImage1;
    /**
     * 鱼饵槽图标
     */
    private Image lureImage2;
    /**
     * 鱼饵槽图标
     */
    private Image lureImage3;
    /**
     * 鱼饵槽图标
     */
    private Image lureImage4;
    /**
     * 鱼饵槽数量标签
     */
    private LabelBgActor lureLabel1;
    /**
     * 鱼饵槽数量标签
     */
    private LabelBgActor lureLabel2;
    /**
     * 鱼饵槽数量标签
     */
    private LabelBgActor lureLabel3;
    /**
     * 鱼饵槽数量标签
     */
    private LabelBgActor lureLabel4;
    /**
     * Holds the net, the top bar and the weather text, drawn above dialogGroup and the waiting
     * overlay.
     */
    private Group actorGroup;
    private Group yuXianGroup;
    private Group yuGanGroup;
    private final static String LOG_TAG = "seebobber";
    private boolean customBgFailed = false;
    /**
     * Seconds until the next server time sync; 0 at start so it fires on the first tick, then
     * every 60 seconds.
     */
    private int dayTicks = 0;
    /**
     * Seconds until the next group chat refresh; fires on the first tick, then every 60 seconds.
     */
    private int bonusCount = 0;
    /**
     * Seconds until the next nature sound, reset by randomMaskIndex to 15 to 40.
     */
    private int natureSoundCountdown = 0;
    /**
     * True only when getMaskMusicType is 1; playNatureSound needs it.
     */
    private boolean hasStarted = false;
    /**
     * Seconds until the next uploadBetGameData; every 180 seconds.
     */
    private int minSpawnDelay = 180;
    /**
     * Last nature sound played, skipped by the next pick so the same clip does not play twice in a
     * row.
     */
    private Sound lastNatureSound;
    /**
     * Keeps toast 4 (timed bobbers used up) to one showing until a further timed bobber unit is
     * started.
     */
    private boolean normalBobberHintShown = false;
    /**
     * Suppresses toast 3 the first time a timed bobber unit is renewed.
     */
    private boolean firstNightBobber = true;
    /**
     * Rain state last faded in or out by updateRainGroup; -1 forces the next call to fade.
     */
    private int displayedRainState = -1;
    /**
     * All three rain timers count seconds, since updateRainTimer decrements them once per
     * updateTimers tick.
     */
    private long mRainWaitTimer = 0; // 雨前等待时长
    private long mRainingTimer = 0; // 雨中等待时长
    private long mRainAfterTimer = 0; // 雨后等待时长
    private int mRainDuration = 0; // 本次降雨时长
    private int watchState = 0;
    private boolean watchEnabled = false;
    private static final int RAIN_IDLE = 0;
    private static final int RAIN_BEGIN = 1;
    private static final int RAIN_RAINING = 2;
    private static final int RAIN_AFTER = 3;
    private static final int RAIN_FINISH = 4;
    /**
     * Seconds in an hour, the value resetHealthNotifyTimer puts back into hourSeconds.
     */
    private static final int CALL_TIME_TIMES = 3600;
    private int lastBaitId = -1;
    private int lastBobberId = -1;

    /**
     * Pool for the jumping fish; new objects start as hidden YuActor(0, 30), and spawnJumpingYu
     * removes each fish from its group and frees it back here after its jump.
     */
    static class YuActorPool extends Pool<YuActor> {
        public YuActorPool() {}

        @Override
        protected YuActor newObject() {
            YuActor actor = new YuActor(0,30);
            actor.setVisible(false);
            return actor;
        }
    }

    /**
     * The listeners are built before initActors because initActors passes fishEscapedListener,
     * waterWaveListener and touchListener to the actors it creates; the start state is chosen
     * last, once every actor exists.
     */
    public GameScreen(Game game) {
        super(game);

        // fuPiaoActor is read when the listener runs, not here, so the ripple follows whichever
        // bobber actor initStage picked.
        waterWaveListener = () -> spawnBurst(fuPiaoActor.getX(), fuPiaoActor.getY(), 1, 1.0F);

        // Counts the take as a miss
        fishEscapedListener = () -> {
            gearManager().addCurrentGearTakeNum();
            FishPond curFishPond = configManager().getCurFishPond();
            // A fixed reaction time of 100000 ms is reported in place of a measured one, then the
            // rod is reeled back.
            getStageManager().handleTakeAction(curFishPond, 100000L, sensitivity);
            // Guide 6 appears only during a new player's first runs; showGuide checks that.
            showGuide(6);
            fuPiaoActor.setVisible(false);
            yuGanActor.setState(YuGanActor.STATE_TAKING_BACK);
            if (!configManager().isMaskMusic()) {
                Assets.sndNoFish.play();
            }
        };

        touchListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.log("seebobber", "yuGan touchDown");
                FishPond curFishPond = GameScreen.this.configManager().getCurFishPond();
                boolean guessTourney = isGuessTourney();
                Gdx.app.log("seebobber", String.format("touchDown:isGuessTourney: %b", Boolean.valueOf(guessTourney)));
                Gdx.app.log("seebobber",
                        String.format("touchDown:yuGanActor.getState(): %d",
                        Integer.valueOf(GameScreen.getYuGanActor(GameScreen.this).getState())));
                Gdx.app.log("seebobber",
                        String.format("touchDown:getState(): %d", Integer.valueOf(GameScreen.this.getState())));
                // Branches on yuGanActor's own state, not the screen state: STATE_IDLE casts,
                // STATE_FISHING strikes or reels back, STATE_LINE_BREAK and STATE_BREAK open their
                // dialogs and pause shake, and any other rod state just consumes the touch.
                int state = GameScreen.getYuGanActor(GameScreen.this).getState();
                if (state != YuGanActor.STATE_IDLE) {
                    if (state != YuGanActor.STATE_FISHING) {
                        if (state != YuGanActor.STATE_LINE_BREAK) {
                            if (state == YuGanActor.STATE_BREAK) {
                                gameInterface().showYuganBreakDialog();
                                GameScreen.this.setShakePaused(true);
                            }
                        } else {
                            gameInterface().showLineBreakDialog();
                            GameScreen.this.setShakePaused(true);
                        }
                    } else if (!GameScreen.getYuGanActor(GameScreen.this).isAdjustingBobber() && !guessTourney) {
                        // Pull the rod while the bobber moves
                        GameScreen.this.gearManager().addCurrentGearTakeNum();
                        // The strike counts as a take before it is judged, so every strike, hit or
                        // miss, adds to the gear's take count.
                        clickTime = System.currentTimeMillis();
                        if (!GameScreen.this.configManager().isMaskVibrator()) {
                            Gdx.input.vibrate(new long[]{0L, 400L}, -1);
                        }
                        // Reaction time subtracts the water-entry time, the bobber actor's timing
                        // error and the phone time difference; for example a click at 10,900 after
                        // entry at 10,000, with an error of 40 and an offset of 60, gives 800 ms.
                        long reactionTime = clickTime - biteTime
                                - fuPiaoActor.getTimeError() - GameScreen.getTimeOffset(GameScreen.this);
                        Gdx.app.log("seebobber",
                                String.format("Click Time: %d, CurRanDelay: %d", Long.valueOf(reactionTime),
                                Integer.valueOf(getStageManager().getCurRanDelay())));
                        // handleTakeAction judges the take; a getCurTakeTime of 0 afterwards is
                        // what this code treats as a hooked fish, any other value as a miss.
                        getStageManager().handleTakeAction(curFishPond, reactionTime,
                                sensitivity);
                        if (getStageManager().getCurTakeTime() == 0) {
                            // The weight is read right after a hooking take, before
                            // playFishMovements, which uses it for the movement pattern and
                            // vibration length.
                            fishWeight = getStageManager().getCurWeight();
                            Gdx.app.log("seebobber",
                                    String.format("mFishWeight: %d", Integer.valueOf(fishWeight)));
                            GameScreen.getYuActor(GameScreen.this).setYuType(fishStage.getFishType());
                            GameScreen.getYuActor(GameScreen.this).setWeight(fishWeight);
                            GameScreen.getYuGanActor(GameScreen.this)
                                    .setState(GameScreen.getYuGanActor(GameScreen.this)
                                    .getStateByWeight(fishWeight));
                            // clearActions also cancels anything queued on the bobber, such as the
                            // delayed guide 3 from showGuide(2).
                            fuPiaoActor.setVisible(false);
                            fuPiaoActor.clearActions();
                            playFishMovements();
                            // STATE_ANIM reruns initStage and resetActorStatus, then shows the rod
                            // and line and hides the bait in the lit mask.
                            GameScreen.this.setState(STATE_ANIM);
                        } else {
                            // Missed strike: the rod reels back and onTakingBackFinished later
                            // records an empty result.
                            GameScreen.getYuGanActor(GameScreen.this).setState(YuGanActor.STATE_TAKING_BACK);
                            if (!GameScreen.this.configManager().isMaskMusic()) {
                                Assets.sndNoFish.play();
                            }
                            fuPiaoActor.setVisible(false);
                            fuPiaoActor.clearActions();
                        }
                    } else {
                        // Reached in STATE_FISHING while adjusting the bobber or in a guess
                        // tourney; the rod is reeled back with no take counted and no stage
                        // judgement.
                        GameScreen.getYuGanActor(GameScreen.this).setState(YuGanActor.STATE_TAKING_BACK);
                        if (!GameScreen.this.configManager().isMaskMusic()) {
                            Assets.sndNoFish.play();
                        }
                        fuPiaoActor.setVisible(false);
                        fuPiaoActor.clearActions();
                    }
                } else {
                    // Cast the line
                    if (GameScreen.this.getState() != STATE_OVER) {
                        // A touch outside STATE_OVER is consumed without casting, which covers
                        // animations and the tourney waiting and end states.
                        return true;
                    }
                    if (gameInterface().isGameTimeout()) {
                        return true;
                    }
                    // hourSeconds reaches zero an hour after its last reset and then blocks every
                    // cast until resetHealthNotifyTimer runs.
                    if (hourSeconds <= 0) {
                        gameInterface().showHealthNotify();
                        return true;
                    }
                    // In adjust mode the rod throws without choosing a stage or checking bait, so
                    // the bobber can be watched with the current line set.
                    if (GameScreen.getYuGanActor(GameScreen.this).isAdjustingBobber()) {
                        Gdx.app.log("seebobber",
                                "AdjustingBobber yugan: " + GameScreen.this.gearManager().getCurLineSet().toString());
                        GameScreen.getYuGanActor(GameScreen.this).setState(YuGanActor.STATE_THROWING);
                        guideGroup.setVisible(false);
                        adjustGroup.setVisible(false);
                        if (!GameScreen.this.configManager().isMaskVibrator()) {
                            Gdx.input.vibrate(new long[]{0L, 400L}, -1);
                        }
                        guideGroup.setVisible(false);
                        GameScreen.this.setState(STATE_FISHING);
                    } else {
                        // The lure only applies while feeding is still valid; with no valid feed
                        // the lure id compared below is 0.
                        Lure lure = null;
                        fishStage = null;
                        int id;
                        if (getStageManager().isFeedValid()) {
                            lure = (Lure) GameScreen.this.gearManager()
                                    .getGearById(getStageManager().getCurLureId());
                            id = lure.id;
                            Gdx.app.log("seebobber", String.format("curLureId: %d", Integer.valueOf(id)));
                        } else {
                            id = 0;
                        }
                        // getOneBait returns the bait id to use; anything above zero is required
                        // to continue.
                        curBaitId = GameScreen.this.gearManager().getOneBait();
                        if (curBaitId > 0) {
                            Bait gearById = (Bait) GameScreen.this.gearManager()
                                    .getGearById(curBaitId);
                            Gdx.app.log("seebobber",
                                    String.format("curBaitId: %d", Integer.valueOf(curBaitId)));
                            Bobber equippedBobber = GameScreen.this.gearManager().getEquippedBobber();
                            // Gear is reapplied only when the lure, bait or bobber differs from
                            // the last cast or the pond-changed flag is set. The last ids are then
                            // recorded and the flag is cleared, so the next cast with the same
                            // gear skips this block.
                            if (id != lastLureId
                                    || curBaitId != lastBaitId
                                    || lastBobberId != equippedBobber.id
                                    || pondChanged) {
                                reloadStages(curFishPond, lure, gearById, equippedBobber);
                                GameScreen.this.refreshGearIcon();
                                // A bobberStyle 7 bobber forces line-set mode 1, which also gives
                                // the fixed 0.5 water-line fraction in updateWaterLine.
                                if (equippedBobber.bobberStyle == 7) {
                                    LineSet curLineSet = GameScreen.this.gearManager().getCurLineSet();
                                    curLineSet.mode = 1;
                                    GameScreen.this.gearManager().setCurLineSet(curLineSet);
                                }
                                lastBaitId = curBaitId;
                                lastLureId = id;
                                lastBobberId = equippedBobber.id;
                                pondChanged = false;
                            }
                            // Read again after the block above so a mode change made there is seen
                            // when choosing the sensitivity.
                            LineSet curLineSet = GameScreen.this.gearManager().getCurLineSet();
                            if (curLineSet.mode == 2) {
                                // In mode 2 the full bobber adjustment is computed from the line
                                // set, bait and pond, and only its sensitivity is kept.
                                BobberAdjustment bobberAdjustment = AdjustBobberHelper.getBobberAdjustment(curLineSet,
                                        GameScreen.this.gearManager(), gearById, curFishPond, 2,
                                        GameScreen.this.configManager());
                                sensitivity = bobberAdjustment.sensitivity;
                            } else if (equippedBobber.bobberStyle == 7) {
                                sensitivity = 1.0F;
                            } else {
                                sensitivity = AdjustBobberHelper.getAutoModeSensitivity(curLineSet.prepareNode,
                                        curLineSet.fishNode);
                            }
                            // Checked after the sensitivity is set, so an unfit bait stops the
                            // cast with a dialog and no stage is loaded or started.
                            if (!getStageManager().isBaitFitPond(curFishPond, gearById)) {
                                Gdx.app.log("seebobber", String.format("Bait is not fit this pond. No stage load."));
                                gameInterface().showBaitUnfitDialog();
                                return true;
                            }
                            // The first three casts of a new player use scripted stages from
                            // getFirstStage indexed by the run count 0, 1 and 2; after the third,
                            // isFirstTime is cleared and getNewStage draws stages from the pond,
                            // bait, lure and line set.
                            if (!getStageManager().isFirstTime()) {
                                Gdx.app.log("seebobber",
                                        String.format("fishstage sensitivity: %f",
                                        Float.valueOf(sensitivity)));
                                fishStage = getStageManager().getNewStage(curFishPond, gearById, lure, sensitivity,
                                        curLineSet);
                            } else {
                                int runTimes = getStageManager().getRunTimes();
                                fishStage = getStageManager().getFirstStage(runTimes);
                                getStageManager().incRunTimes();
                                if (getStageManager().getRunTimes() >= 3) {
                                    getStageManager().setFirstTime(false);
                                }
                            }
                            if (fishStage == null) {
                                Gdx.app.log("seebobber", String.format("fishStage is null."));
                                return true;
                            }
                            Gdx.app.log("seebobber", String.format("fishStage: %s", fishStage));
                            // Night counts only when night mode is enabled, so a disabled night
                            // mode always gives daytime stages.
                            boolean night = DayNightHelper.isNight(GameScreen.this.serverTime().getServerNow())
                                    && GameScreen.this.configManager().isEnableNightMode();
                            // Copies the current rain state and duration into weatherData first,
                            // so initCurStage sees the weather as it is now.
                            syncWeatherData();
                            getStageManager()
                                    .initCurStage(fishStage, curFishPond, gearById, lure, night,
                                    sensitivity, GameScreen.getWeatherData(GameScreen.this));
                            if (fishStage != null) {
                                // Throwing ends in onThrowingFinished, which puts the bobber in
                                // the water with this fishStage and starts the bite clock.
                                GameScreen.getYuGanActor(GameScreen.this).setState(YuGanActor.STATE_THROWING);
                                guideGroup.setVisible(false);
                                if (!GameScreen.this.configManager().isMaskVibrator()) {
                                    Gdx.input.vibrate(new long[]{0L, 400L}, -1);
                                }
                                GameScreen.this.setState(STATE_FISHING);
                            }
                        } else {
                            // No bait: the dialog opens and shake detection pauses so a shake
                            // cannot cast again behind it.
                            gameInterface().showNoBaitDialog();
                            GameScreen.this.setShakePaused(true);
                        }
                    }
                }
                return true;
            }
        };
        directionX = 1;
        directionY = 1;

        // Runs when the hooked fish has been reeled in
        fishRunAction = new Runnable() {
            @Override
            public void run() {
                Gdx.app.log("seebobber",
                        String.format("Fish Running Time: %d",
                        Long.valueOf(System.currentTimeMillis() - lastFishTime)));
                // Stops the looping catch sound that playFishMovements starts for fish over 5000.
                Assets.sndFishCatch.stop();
                // A fish fit of 0 means the fish stayed hooked through the run; any other value
                // goes to handleFeedResult, where 4 and 5 are breaks.
                int curFishFit = getStageManager().getCurFishFit();
                Gdx.app.log("seebobber", String.format("fishFit: %d", Integer.valueOf(curFishFit)));
                if (curFishFit == 0) {
                    FishPond curFishPond = GameScreen.this.configManager().getCurFishPond();
                    // Only one roll applies: the tourney red-fish roll for scoreType 3, none for
                    // other tourneys, the pond's red-fish rate at bet ponds (type 5, betType 1),
                    // else rollLuckyFish.
                    if (hasTourney()) {
                        if (GameScreen.this.configManager().getCurTourney().scoreType == 3) {
                            catchConfirmed = rollTourneyRedFish();
                        } else {
                            catchConfirmed = false;
                        }
                    } else if (curFishPond.getPondType() == 5 && curFishPond.betType == 1) {
                        catchConfirmed = rollBetRedFish();
                    } else {
                        catchConfirmed = rollLuckyFish();
                    }
                    Gdx.app.log("seebobber",
                            String.format("mCurLuckFish: %b", Boolean.valueOf(catchConfirmed)));
                    GameScreen.getYuActor(GameScreen.this).setShowLucky(catchConfirmed);
                    // Fish that canUseNet accepts stay on the line for netting: the net returns to
                    // its rest point, starts EMPTY and the move-net guide appears.
                    if (FishStage.canUseNet(fishStage.getFishType(),
                            fishWeight)) {
                        playFishHeadAnimation();
                        chaoWangActor
                                .setPosition(chaoWangX, chaoWangY);
                        chaoWangActor.setYuType(ChaoWangActor.EMPTY);
                        chaoWangActor.setVisible(true);
                        showMoveNetGuide();
                        return;
                    }
                    // Other fish are lifted straight out; guide 5 and the caught-fish banner show
                    // while the landing animation runs.
                    playGetFishFromFuPiao();
                    showGuide(5);
                    showFishCaughtText(fishStage.getFishType(),
                            fishWeight);
                    return;
                }
                handleFeedResult(curFishFit);
            }
        };

        // Starts the gear timer clock and records today's server date, so checkDateChange only
        // acts once the date text changes.
        goodsTimerMillis = System.currentTimeMillis();
        dateText = BaseScreen.DF_DATE_CHANGE.format(new Date(serverTime().getServerNow()));

        gearManager().autoEquipMissingGear();          // 校正装备

        // The wave regions and drop animation must be loaded before any ripple or splash is
        // created.
        loadWaveRegions();
        // Must precede every setState call here, because setState runs initStage and
        // resetActorStatus, which use the actors created by initActors.
        initActors();
        initMusic();
        // Seeds the accelerometer baseline so the first updateShake compares against a real
        // reading rather than zeros.
        readAccelerometer();
        doNothing();

        getStageManager().resetCurData();
        getStageManager().loadLureStatus();

        gameInterface().refreshWeather();

        // Without a tourney, pond type 5 starts the ticket countdown, which ends the bet at once
        // if no valid ticket exists, and other ponds show the play timer and go idle. With a
        // tourney, its start time picks waiting, playing or ended.
        Tourney tourney = configManager().getCurTourney();
        if (tourney == null) {      //非比赛期间
            FishPond fishPond = configManager().getCurFishPond();
            getStageManager().initRandomParam(fishPond);
            if (fishPond.getPondType() == 5) {
                startTicketCountDown();
            } else {
                timerActor.setVisible(true);
                playBackgroundMusic();
                setState(STATE_OVER);
            }
        } else {          //比赛期间
            timerActor.setVisible(false);

            // Tourney duration is in minutes; 30 gives 1,800,000 ms.
            tourneyDuration = tourney.duration * 60000L;

            gameInterface().uploadTourneyDataSlient();
            gameInterface().refreshTourneyPlayerNum();

            Gdx.app.log("seebobber", "Enter Tourney");
            long serverTime = serverTime().getServerNow();
            Gdx.app.log("seebobber", "Tourney Start Time: " + tourney.startTime + ", now: " + serverTime);

            // The first tourney player refresh comes three ticks after entry.
            tourneyPlayerTimer = 3;

            Gdx.app.log("seebobber", String.format("GameScreen(): tourneyDuration: %d, end Time: %d",
                    tourneyDuration, tourney.startTime + tourneyDuration));
            // Not started yet: the waiting overlay counts down to startTime, and this listener
            // replaces the one set in initActors so the tourney starts when the countdown ends.
            if (tourney.startTime > serverTime) {       //比赛未开始
                setState(STATE_TOURNEY_WAITING);
                waitingTimer.setVisible(true);
                waitingTimer.startTimer(tourney.startTime);
                waitingTimer.setHintText(gameInterface().getHintText(1));
                waitingTimer.setOnTimeListener(() -> {
                    Assets.sndTourneyStart.play();
                    startTourney();
                });
                adjustGearButton.setVisible(false);
            } else if (tourney.startTime + tourneyDuration > serverTime) {    //比赛进行中
                // Already running: startTourney trims the remaining duration by how late the
                // player joined.
                startTourney();
            } else {
                Gdx.app.log("seebobber", String.format("GameScreen(): setState(STATE_TOURNEY_END)"));
                // Already over: only the end overlay is shown, and touches are ignored because the
                // state is not STATE_OVER.
                setState(STATE_TOURNEY_END);
            }
        }

        bobberActive = true;
    }

    /**
     * Static accessor for the phone time difference that touchListener subtracts from each
     * reaction time.
     */
    static long getTimeOffset(GameScreen screen) {
        return screen.lastRefreshMs;
    }

    /**
     * Keeps a powered light equipped at night and shows the matching mask: it consumes one unit
     * when the equipped light's timer runs out and switches to another available light when none
     * are left. It does nothing with night mode off, and in STATE_TOURNEY_WAITING it only shows
     * the dark mask.
     */
    private void updateNightLight() {
        if (!configManager().isEnableNightMode()) {
            return;
        }
        if (state == STATE_TOURNEY_WAITING) {
            nightMaskActor.setVisible(true);
            nightMaskLightActor.setVisible(false);
            nightLightTimerActor.setVisible(false);
            return;
        }
        // nightMode starts false, so entering the screen at night also shows toast 6 once.
        if (nightMode != DayNightHelper.isNight(serverTime().getServerNow())) {
            nightMode = DayNightHelper.isNight(serverTime().getServerNow());

            if (nightMode) {
                gameInterface().showHintToast(6);
            }
        }
        Light light = gearManager().getEquippedLight();
        // The original id is kept for the no-power log even after light is replaced below.
        int lightId = light == null ? 0 : light.id;
        // With nothing equipped, the first available light is equipped into slot 7000
        // automatically.
        if (light == null) {
            light = gearManager().getAvailLight();
            if (light != null) {
                gearManager().equipGear(7000, light.id);
                fishBiting = false;
                Gdx.app.log("seebobber", String.format("checkNightLight(), change available light %d", light.id));
            }
        }
        if (light == null) {
            gearManager().unloadSlot(7000);
            nightMaskActor.setVisible(true);
            nightMaskLightActor.setVisible(false);
            nightLightTimerActor.setVisible(false);
            return;
        } else {
            // An expired timer consumes one unit and restarts the timer at lightPowerDuration;
            // only when the count then falls to 0 is a different light looked for.
            if (gearManager().getGearTimer(light.id) <= 0) {
                Gdx.app.log("seebobber", "checkNightLight(), restTime is zero");

                gearManager().decMyGear(light.id, 1);
                gearManager().setGearTimer(light.id, light.lightPowerDuration);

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

                        // fishBiting keeps toast 2 to one showing until a light is available
                        // again.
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
                    // autoRefresh swallows one toast 1 after startup or after a no-power episode;
                    // later unit changes show it.
                    if (!autoRefresh) {
                        gameInterface().showHintToast(1);
                    } else {
                        autoRefresh = false;
                    }
                }

            }
        }

        // The light is only pushed to the lit mask when its id changes, not on every frame.
        BaseGear shownLight = nightMaskLightActor.getLight();
        if (shownLight == null || shownLight.id != light.id) {
            nightMaskLightActor.setLight(light);
            nightMaskLightActor.setShowBait(light.lightBait == 1);
        }

        nightLightTimerActor.setVisible(true);

        // The switch state chooses between the lit and the plain mask; both stay in
        // nightMaskGroup, whose visibility render controls.
        nightLightTimerActor.setPowerOn(gearManager().isNightLightOn());
        if (gearManager().isNightLightOn()) {
            nightMaskActor.setVisible(false);
            nightMaskLightActor.setVisible(true);
        } else {
            nightMaskActor.setVisible(true);
            nightMaskLightActor.setVisible(false);
        }
    }

    /**
     * Bobber rest point: fixed x 540, the middle of the 1080-wide layout, and 76.3% of the rod
     * actor's height; a height of 1500 gives y 1144.5.
     */
    private void updateFuPiaoPosition() {
        centerY = yuGanActor.getYuganHeight() * 0.763f;
        centerX = 540f;
        Gdx.app.log("seebobber", String.format("Fupiao pos: (%f, %f)", centerX, centerY));
    }

    /**
     * Called every frame by render, but works only when the current pond id differs from
     * curPondId; then the background, feeding, counters and pond report are reset for the new
     * pond.
     */
    private void onPondChanged() {
        FishPond pond = configManager().getCurFishPond();
        int oldPondId = curPondId;
        if (pond.getId() != curPondId) {
            curPondId = pond.getId();
            loadBackground();

            getStageManager().resetFeeding();
            // Lure status is loaded here only for the first pond seen, since the constructor loads
            // it too and later switches keep it.
            if (oldPondId == -1) {
                getStageManager().loadLureStatus();
            }
            // 更新顶栏
            refreshTopBar();
            // Clearing the counts and catchStreak together keeps updatePondReport from reporting a
            // stale difference.
            dataManager().resetCount();
            catchStreak = 0;
            //更新鱼塘钓鱼个数
            gameInterface().reportEnterPondData(1);
            // pondChanged is what isPondChanged returns, so it reads true after every pond
            // switch.
            pondChanged = true;

            // 重置鱼塘人数刷新计时
            nightTicks = 0;
            playerNumActor2.setVisible(isNoTourney() || hasTourney());
        }
    }

    /**
     * Charges elapsed wall time to timed gear: the equipped bobber when it has a power duration,
     * and at night the equipped light while it is switched on and night mode is enabled. render
     * calls it each frame in STATE_OVER, STATE_FISHING and STATE_ANIM; it is skipped while the
     * activity is paused.
     */
    private void refreshGearTimer() {
        if (activityPaused) {
            Gdx.app.log("seebobber", String.format("refreshGearTimer: activityPaused: %b", activityPaused));
            return;
        }

        long curTime = System.currentTimeMillis();
        long duration;

        // A zero stamp only records the time; otherwise the gap is charged, for example a last
        // stamp of 10,000 and now 10,016 charges 16 ms.
        if (this.goodsTimerMillis == 0) {
            goodsTimerMillis = curTime;
            duration = 0;
        } else {
            duration = curTime - goodsTimerMillis;
            // A clock that moved backwards charges nothing instead of adding time.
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
            if (bobber.bobberPowerDuration > 0) {
                gearManager().decGearTimer(bobber.id, duration);
            }
        }

        if (DayNightHelper.isNight(serverTime().getServerNow())) {
            Light light = gearManager().getEquippedLight();
            if (light != null && gearManager().isNightLightOn() && configManager().isEnableNightMode()) {
                gearManager().decGearTimer(light.id, duration);

                if (gearManager().getGearTimer(light.id) > 0) {
                    // The light's timer display is only refreshed while time remains; at zero
                    // updateNightLight consumes the unit.
                    nightLightTimerActor.setTimeMills(gearManager().getGearTimer(light.id));
                }
            }
        }
    }

    /**
     * These static accessors read or write private fields from outside the instance.
     */
    static void setNetGrabOffsetX(GameScreen gamescreen, float offset) {
        gamescreen.netGrabOffsetX = offset;
    }

    static void setNetGrabOffsetY(GameScreen gamescreen, float offset) {
        gamescreen.netGrabOffsetY = offset;
    }

    static void setClickTime(GameScreen gamescreen, long clickTime) {
        gamescreen.clickTime = clickTime;
    }

    static boolean isPondChanged(GameScreen gamescreen) {
        return gamescreen.pondChanged;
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

    /**
     * Only reloads the lure slot images; initStage calls it as its last step.
     */
    private void runPendingAction() {
        loadLures();
    }

    /**
     * While feeding is valid, makes a batch of 3 to 7 small ripples around the bobber every 3 to 8
     * seconds, each spawned 0 to 3 seconds later by a delayed action on effectGroup.
     */
    private void updateFishStars(float delta) {
        // The timer keeps falling even when feeding is not valid, so a batch fires right away once
        // a feed starts.
        if (this.fishStarTimer > 0) {
            this.fishStarTimer -= delta;
        }
        if (!getStageManager().isFeedValid()) {
            return;
        }
        if (this.fishStarTimer <= 0) {
            this.fishStarTimer = MathUtils.random(3f, 8f);
            Gdx.app.log("seebobber", "fishStarDuration: " + this.fishStarTimer);
            int fishCount = MathUtils.random(3, 7);
            for (int n = 0; n < fishCount; ++n) {
                float delay = MathUtils.random(0.0f, 3.0f);
                // Offsets stay within 135 units sideways and 67.5 up or down of the bobber centre.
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

    /**
     * Once-a-second pond player counter outside tourneys: it asks for a fresh count every 30 ticks
     * and shows the last known value on every tick.
     */
    private void updatePlayerNum() {
        --nightTicks;
        // With a custom background loaded the counter is hidden, and nightTicks is held at 1 so a
        // refresh comes on the first tick after it is shown again.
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

    /**
     * While rainState is RAIN_RAINING, makes a burst of rain rings across the scene every 0.1 to 1
     * second; the rain grade picks the count range, for example grade 3 gives 40 to 50 rings per
     * burst and unknown grades fall back to 20 to 30.
     */
    private void updateRain(float delta) {
        if (this.rainState != 2) {
            return;
        }
        if (this.fishStarTimer > 0) {
            this.fishStarTimer -= delta;
        }
        if (this.fishStarTimer <= 0) {
            this.fishStarTimer = MathUtils.random(0.1f, 1f);
            int maxFish;
            int minFish;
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
                // The x spread of 540 each way spans the whole 1080-wide layout around the bobber
                // centre; y runs from 540 below to 270 above it.
                float stx = MathUtils.random(-540f, 540f);
                float sty = MathUtils.random(-540f, 270f);
                float scale = MathUtils.random(0.1f, 0.2f);
                // The delayed actions run on rainGroup while the rings themselves go into
                // effectGroup.
                rainGroup.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.run(() -> {
                            effectGroup.addActor(createFishStarActor(centerX + stx, centerY + sty, 1.5f, scale));
                        })
                ));
            }
        }

    }

    /**
     * Called once a second during a tourney; the count shown is refreshed from the interface on
     * every call, while a new count is requested only when the timer expires.
     */
    private void updateTourneyPlayerNum() {
        --tourneyPlayerTimer;
        if (tourneyPlayerTimer <= 0) {
            gameInterface().refreshTourneyPlayerNum();
            // randomBiteDelay gives 5 to 10 seconds while waiting for the start and 30 to 60
            // seconds otherwise.
            tourneyPlayerTimer = randomBiteDelay();
            Gdx.app.log("seebobber", String.format("tourneyPlayerNumTimer: %d", tourneyPlayerTimer));
        }

        playerNumActor2.setPlayerNum(gameInterface().getTourneyPlayerNum());
    }

    /**
     * A full-scale ripple at the given alpha, used for the three fading rings around the hooked
     * fish.
     */
    private Actor createFadingIcon(float x, float y, float alpha) {
        return createFishStarActor(x, y, alpha, 1);
    }

    /**
     * Makes one self-removing ripple from a random wave region: 22.5% of its preferred size,
     * tinted to 30% of the given alpha, growing by scale while fading over 0.5 + scale / 2
     * seconds; scale 0.3 lasts 0.65 seconds.
     */
    private Actor createFishStarActor(float x, float y, float alpha, float scale) {
        Image actor;
        float duration = 0.5f + scale / 2.0f;
        int style = MathUtils.random(1, 3);
        switch (style) {
            case 3:
                actor = new Image(waveRegion3);
                break;
            case 2:
                actor = new Image(waveRegion2);
                break;
            case 1:
            default:
                actor = new Image(waveRegion1);
                break;
        }
        actor.setAlign(Align.center);
        actor.setSize(actor.getPrefWidth() * 0.1f * 2.25f, actor.getPrefHeight() * 0.1f * 2.25f);
        actor.setOrigin(Align.center);
        actor.setColor(1.0f, 1.0f, 1.0f, alpha * 0.3f);
        // Centres the image on (x, y) using the size just set.
        actor.setPosition(x - actor.getWidth() * actor.getScaleX() / 2, y - actor.getHeight() * actor.getScaleX() / 2);
        // removeActor after the fade means effectGroup does not keep spent ripples.
        actor.addAction(Actions.sequence(Actions.parallel(
                Actions.scaleBy(scale, scale, duration),
                Actions.fadeOut(duration)
        ), Actions.removeActor()));
        return actor;
    }

    /**
     * For scoreType 3 tourneys, shows the valid red-fish count below the top bar: one flag per
     * fish up to five, otherwise a single flag with a red number beside it. Other score types
     * leave the icons as they are.
     */
    private void updateRedFishIcons() {
        Tourney tourney = configManager().getCurTourney();
        TourneyResultLocal result = dataManager().getCurTourneyResultLocal();
        if (tourney.scoreType == 3) {
            float margin = 10.8f;
            if (result.validNum <= 5) {
                numberLabel.setVisible(false);
                // Flags are only ever added here, so the list grows to the highest count seen.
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
                // The row is centred in the 1080-wide layout; three flags 60 wide give a step of
                // 70.8, a row of 212.4 and a first x of 433.8.
                float x = (1080f - stepX * imageList.size()) / 2.0f;
                for (int n = 0; n < imageList.size(); ++n) {
                    Image redFish = imageList.get(n);
                    float curX = x + stepX * n;
                    Gdx.app.log("seebobber", String.format("pos: (%f, %f)", curX, y));
                    redFish.setPosition(curX, y);
                }
            } else {
                // Past five, the count is written out and only the first flag stays visible.
                numberLabel.setVisible(true);
                numberLabel.setText(Integer.toString(result.validNum));

                if (imageList.isEmpty()) {
                    Image redFish =  new Image(Assets.findRegion("ui/luck/luck_flag"));
                    redFish.setScale(0.3f);
                    imageList.add(redFish);
                    dialogGroup.addActor(redFish);
                }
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
                // The number sits 22.5 units right of the flag and 27 units above its bottom edge.
                numberLabel.setPosition(x + width + 30 * 0.75f, y + 36 * 0.75f);
            }
        }
    }

    /**
     * Feeds the lure in one slot with the animation its lureStyle calls for: styles 2 and 3
     * scatter ripples, style 1 throws the lure image into the water, and any other style does
     * nothing. Both animations call doFeedLure at their end.
     */
    private void doFeedWithLure(Image lure, LabelBgActor descActor, int itemId) {
        Gdx.app.log("seebobber", String.format("doFeed: %d", itemId));
        Gdx.app.log("seebobber", String.format("state: %d, yuGan.state: %d, yuGan.touchable: %s", state, yuGanActor.getState(), yuGanActor.getTouchable()));

        Lure lureData = (Lure) gearManager().getGearById(itemId);
        if (lureData == null) {
            Gdx.app.log("seebobber", "lure is null");
            return;
        }
        Gdx.app.log("seebobber", String.format("lure.lureStyle: %d", lureData.lureStyle));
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

    /**
     * bait must not be null here, since its name is logged before loadStages runs.
     */
    private void reloadStages(FishPond pond, Lure lure, Bait bait, Bobber bobber) {
        Gdx.app.log("seebobber", String.format("reload stages: pond: %s, lure: %s, bait: %s", pond.getName(), (lure == null ? "no" : lure.name), bait.name));
        getStageManager().loadStages(pond, bait, lure, bobber);
    }

    /**
     * Blocks feeding in guess tourneys; if a feed is already running and repeat hints are on, it
     * asks first through showRepeatFeedHint and pauses shake, otherwise it feeds at once.
     */
    private void tryFeedLure(int lureId) {
        if (isGuessTourney()) {
            return;
        }
        if (getStageManager().isFeeding(-1) && configManager().isShowRepeatFeedHint()) {
            gameInterface().showRepeatFeedHint(lureId);
            setShakePaused(true);
        } else {

            doFeedLureNoHint(lureId);
        }
    }

    /**
     * Reports pond entry data only when the caught count changed since the last report, checks for
     * a new day outside tourneys, and reports the current fish, weight, lure and bait for the pond
     * maximum list on every call.
     */
    private void updatePondReport() {
        if (isNoTourney()) {
            int size = dataManager().getCurFishNum();
            if (catchStreak != size) {
                catchStreak = size;
                gameInterface().reportEnterPondData(1);
            }
            checkDateChange();
        }
        gameInterface().reportPondMax(getStageManager().getCurFishType(), getStageManager().getCurWeight(), lastLureId, curBaitId, getStageManager().getCurWeightParam());
    }

    /**
     * Ends a run whose fish was not landed: 4 marks the line broken and 5 the rod broken, both
     * recording an empty catch, showing the take hint and going idle at once; other values reel
     * back and leave the result to onTakingBackFinished.
     */
    private void handleFeedResult(int result) {
        switch (result) {
            case 4:
                dataManager().refreshFishData(false, 0, 0);
                yuGanActor.setState(YuGanActor.STATE_LINE_BREAK);
                if (!configManager().isMaskMusic())
                    Assets.sndBroken.play();
                gameInterface().showTakeHintDialog();
                setShakePaused(true);
                setState(STATE_OVER);
                break;
            case 5:
                dataManager().refreshFishData(false, 0, 0);
                yuGanActor.setState(YuGanActor.STATE_BREAK);
                if (!configManager().isMaskMusic()) {
                    Assets.sndBroken.play();
                }
                gameInterface().showTakeHintDialog();
                setShakePaused(true);
                setState(STATE_OVER);
                break;
            default:
                yuGanActor.setState(YuGanActor.STATE_TAKING_BACK);
                if (!configManager().isMaskMusic())
                    Assets.sndNoFish.play();
                break;
        }
        refreshTopBar();
        fuPiaoActor.setVisible(false);
        fuPiaoActor.clearActions();
        yuXianActor.setVisible(false);
        yuXianActor.clearActions();
    }

    /**
     * Baseline for every state change: hides the rod, bobber, line, fish, net and guides and shows
     * the tray and top bar; setState then shows what the new state needs.
     */
    private void resetActorStatus() {
        Gdx.app.log("seebobber", "resetActorStatus");
        // The keep-net images stay hidden while the bobber is being adjusted.
        if (yuGanActor.isAdjustingBobber()) {
            bobberLeftImage.setVisible(false);
            yuHuForegroundImage.setVisible(false);
        } else {
            bobberLeftImage.setVisible(true);
            yuHuForegroundImage.setVisible(true);
        }
        baitTrayImage.setVisible(true);
        topBarActor.setVisible(true);
        yuGanActor.setVisible(false);
        fuPiaoActor.setVisible(false);
        yuXianActor.setVisible(false);
        yuActor.setVisible(false);
        yuActor.setMasked(true);
        guideLabel.setVisible(false);
        hideGuideArrow();
        chaoWangActor.setVisible(false);
    }

    /**
     * Each manager accessor asks the game interface on every call rather than keeping its own
     * reference.
     */
    private StageManagerIntf getStageManager() {
        return gameInterface().getStageManager();
    }

    private SeeBobberInterface gameInterface() {
        return ((SeeBobberGame) game).getGameIntf();
    }

    private boolean hasTourney() {
        Tourney curTourney = configManager().getCurTourney();
        return curTourney != null;
    }

    /**
     * A bet pond is pond type 5 with betType 1; other type 5 ponds still use tickets but not the
     * bet rules.
     */
    private boolean isBetPond() {
        FishPond curPond = configManager().getCurFishPond();
        return curPond.getPondType() == 5
                && curPond.betType == 1;
    }

    /**
     * scoreType 4 tourneys block strikes, feeding and bobber adjusting, and reeling back there
     * opens the guess dialog instead of recording a catch.
     */
    private boolean isGuessTourney() {
        Tourney tourney = configManager().getCurTourney();
        if (tourney == null)
            return false;
        return tourney.scoreType == 4;
    }

    private boolean isNoTourney() {
        return !hasTourney();
    }

    private TicketManagerIntf getTicketManager() {
        return gameInterface().getTicketManager();
    }

    /**
     * Maps a weight to levels 1 to 6 at 300, 1000, 5000, 15000 and 25000; 4200 gives 3 and 30000
     * gives 6.
     */
    private int getVibrateLevel(int mask) {
        if (mask < 300) {
            return 1;
        }
        if (mask < 1000) {
            return 2;
        }
        if (mask < 5000) {
            return 3;
        }
        if (mask < 15000) {
            return 4;
        }
        if (mask < 25000) {
            return 5;
        }
        return 6;
    }

    /**
     * The arrows are hidden by an action on adjustHideGroup, so it happens during that group's
     * next act rather than immediately.
     */
    private void hideGuideArrow() {
        Gdx.app.log("seebobber", "hideGuideArrow()");
        adjustHideGroup.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                if (clickRodArrow.isVisible()) {
                    clickRodArrow.setVisible(false);
                    clickRodArrow.clearActions();
                }
                if (changeRodArrow.isVisible()) {
                    changeRodArrow.setVisible(false);
                    changeRodArrow.clearActions();
                }
            }
        }));
    }

    /**
     * Guides appear only while the run count is at most 1 and first-time mode is on; each call
     * restarts the 5 second hide, and type 2 chains type 3 six seconds later through an action on
     * the bobber.
     */
    private void showGuide(int type) {
        Gdx.app.log("seebobber", String.format("showGuide(): runtimes: %d, isFirstTime: %b", getStageManager().getRunTimes(), getStageManager().isFirstTime()));
        if (getStageManager().getRunTimes() <= 1 && getStageManager().isFirstTime()) {
            guideLabel.setText(gameInterface().getGuideText(type));
            Gdx.app.log("seebobber", "GUIDE: " + gameInterface().getGuideText(type));
            guideLabel.setVisible(true);
            if (type == 2) {
                fuPiaoActor.addAction(Actions.sequence(
                        Actions.delay(6f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                showGuide(3);
                            }
                        })
                ));
            }
            guideArrowImage.setVisible(type == 4);
            guideGroup.setVisible(true);
            guideGroup.clearActions();
            guideGroup.addAction(Actions.sequence(
                    Actions.delay(5f),
                    Actions.visible(false)
            ));
        }
    }

    /**
     * Uploads game data only for pond types 1, 3 and 4, once every 480 seconds from updateTimers.
     */
    private void uploadPondGameData() {
        Gdx.app.log("seebobber", "updateGameData()");
        FishPond fishPond = gameInterface().getConfigManager().getCurFishPond();
        if (fishPond.getPondType() == 1 || fishPond.getPondType() == 3 || fishPond.getPondType() == 4)
            gameInterface().uploadGameData();
    }

    /**
     * Starts the ticket countdown for type 5 ponds from the ticket's expiry; a missing or expired
     * ticket ends the bet instead. A ticket expiring at 2,000,000 with server time 1,400,000
     * counts down 600,000 ms.
     */
    private void startTicketCountDown() {
        timerActor.setVisible(false);
        countDownActor.setVisible(true);
        FishPond curPond = configManager().getCurFishPond();
        PondTicket ticket = getTicketManager().queryTicketValid(curPond);
        if (ticket == null) {
            endBet();
            return;
        }
        if (ticket.isExpired()) {
            endBet();
            return;
        }
        long curTime = serverTime().getServerNow();
        long timeLeft = ticket.getExpireTime() - curTime;
        countDownActor.startCountDown(timeLeft);
        playBackgroundMusic();
        setState(STATE_OVER);
    }

    /**
     * Runs only for users whose new-user prize flag is 1 and only once per screen; both arrows bob
     * 22.5 units left and right forever until hideGuideArrow clears them.
     */
    private void showNewUserHints() {
        if (configManager().getNewUserPrize() != 1 || holdingBobber) {
            return;
        }

        clickRodArrow.clearActions();
        clickRodArrow.setFlipX(configManager().isLeftyMode());
        clickRodArrow.setText(gameInterface().getTxtClickRod());
        // Lefty mode places the arrow a quarter of the rod's width from the left; otherwise it is
        // right-aligned that far from the right edge.
        float hintX = configManager().isLeftyMode() ? yuGanActor.getWidth() * 0.25f : (1080 - clickRodArrow.getWidth()) - yuGanActor.getWidth() * 0.25f;
        clickRodArrow.setPosition(hintX, 0);
        clickRodArrow.addAction(Actions.sequence(
                Actions.visible(true),
                Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                        Actions.moveBy(-22.5f, 0, 0.5f),
                        Actions.moveBy(22.5f, 0, 0.5f)
                ))
        ));
        changeRodArrow.clearActions();
        changeRodArrow.setFlipX(false);
        changeRodArrow.setText(gameInterface().getTxtChangeRod());
        changeRodArrow.addAction(Actions.sequence(
                Actions.visible(true),
                Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                        Actions.moveBy(-22.5f, 0, 0.5f),
                        Actions.moveBy(22.5f, 0, 0.5f)
                ))
        ));
        holdingBobber = true;
    }

    /**
     * Rod in slot 3000; the result can be null, which refreshYuGan handles.
     */
    private Rod getEquippedRod() {
        int rodId = gearManager().getGearEquipped(3000);
        return (Rod) gearManager().getGearById(rodId);
    }

    /**
     * Vibrates longer for heavier fish: the level picks a pattern of 200 ms pulses with 300 ms
     * pauses, from 2 pulses at level 1 up to 26 at level 6, and every entry is scaled by the rod's
     * rodSlidFishTime.
     */
    private void vibrateFishRunning(int mask) {
        if (configManager().isMaskVibrator())
            return;

        long[] pattern;
        switch (getVibrateLevel(mask)) {
        case 1:
            pattern = new long[]{0, 200, 300, 200, 300, 50};
            break;
        case 2:
            pattern = new long[]{0, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 50};
            break;
        case 3:
            pattern = new long[]{0, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200,
                    300, 200, 300, 200, 300, 50};
            break;
        case 4:
            pattern = new long[]{0, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200,
                    300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200,
                    300, 200, 300, 50};
            break;
        case 5:
            pattern = new long[]{0, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200,
                    300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200,
                    300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200,
                    300, 200, 300, 200, 300, 200, 300, 200, 300, 50};
            break;
        case 6:
            pattern = new long[]{0, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200,
                    300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300,
                    200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200,
                    300, 200, 300, 200, 300, 200, 300, 200, 300, 50};
            break;
        default:
            return;
        }

        Rod rod = getEquippedRod();
        Gdx.app.log("seebobber", String.format("doFishRunningVibrate(): rod.rodSlidFishTime: %f", rod.rodSlidFishTime));
        // Compound assignment truncates each scaled entry to whole ms; a factor of 1.5 turns 200
        // and 300 into 300 and 450.
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] *= rod.rodSlidFishTime;
        }
        Gdx.input.vibrate(pattern, -1);
    }

    /**
     * Points the shared arrow at the net, slides it to the net's edge over one second, then bobs
     * it forever; the guessing flag keeps this to one showing.
     */
    private void showMoveNetGuide() {
        if (guessing)
            return;

        clickRodArrow.setFlipX(configManager().isLeftyMode());
        clickRodArrow.clearActions();
        // A copy of the net's hit rectangle is moved into stage coordinates so the arrow can be
        // vertically centred on it.
        Rectangle hitRect = new Rectangle(chaoWangActor.getRectHit());
        hitRect.setX(hitRect.getX() + chaoWangActor.getX());
        hitRect.setY(hitRect.getY() + chaoWangActor.getY());
        if (configManager().isLeftyMode()) {
            clickRodArrow.setPosition(clickRodArrow.getWidth() + 540, hitRect.getY() + hitRect.getHeight() / 2 - clickRodArrow.getHeight() / 2);
        }
        else {
            clickRodArrow.setPosition(540 - clickRodArrow.getWidth(), hitRect.getY() + hitRect.getHeight() / 2 - clickRodArrow.getHeight() / 2);
        }
        clickRodArrow.setText(gameInterface().getTxtMoveNet());
        Gdx.app.log("seebobber", String.format("showGuideMoveNet() (%f, %f)", clickRodArrow.getX(), clickRodArrow.getY()));

        float moveByX;
        // The slide distance brings the arrow tip to the net's right edge plus 10 in lefty mode,
        // or to its left edge otherwise.
        if (configManager().isLeftyMode())
            moveByX = chaoWangActor.getX() + chaoWangActor.getWidth() - clickRodArrow.getX() + 10;
        else
            moveByX = chaoWangActor.getX() - clickRodArrow.getX() - clickRodArrow.getWidth();
        clickRodArrow.addAction(Actions.sequence(
                Actions.visible(true),
                Actions.moveBy(moveByX, 0f, 1f),
                Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.moveBy(-22.5f, 0, 0.5f), Actions.moveBy(22.5f, 0, 0.5f)))
        ));

        guessing = true;
    }

    /**
     * Enters bobber adjustment: reloads the line set, shows the adjust panel and tip, puts rod and
     * bobber actors into adjust mode and hides the bottom panel, guide arrows and the image beside
     * it.
     */
    private void showAdjustingBobber() {
        refreshLineSet();
        adjustGroup.setVisible(true);
        adjustTipGroup.setVisible(true);
        yuGanActor.setAdjustingBobber(true);
        fuPiaoActor.setAdjustingBobber(true);
        adjustHideGroup.setVisible(false);
        bobberLeftImage.setVisible(false);
        yuHuForegroundImage.setVisible(false);
        bottomPanel.setVisible(false);
        adjustGearButton.setRotation(180f);
        yuGanActor.refreshYuganState();
    }

    // darkness of the night overlay: 0 by day, 0.99 at night, between 0.8 and 0.99 at dawn and dusk
    private float getNightAlpha() {
        // Night overlay alpha: 0.99 outside the period from morningStart to eveningEnd, 0 between
        // morningEnd and eveningStart, and between 0.8 and 0.99 in the two transitions.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        long now = calendar.getTimeInMillis();
        DayNightHelper.Divider divider = DayNightHelper.getDayNightDivider();
        long morningStart = divider.morningStart;
        if (now > morningStart) {
            long eveningEnd = divider.eveningEnd;
            if (now < eveningEnd) {
                long morningEnd = divider.morningEnd;
                if (now >= morningEnd && now <= divider.eveningStart) {
                    return 0.0f;
                }
                float passed;
                float span;
                if (now <= morningEnd) {
                    // In the morning the remaining time to morningEnd is used, so alpha falls from
                    // 0.99 at morningStart to 0.8 at morningEnd.
                    passed = morningEnd - now;
                    span = morningEnd - morningStart;
                }
                else {
                    long eveningStart = divider.eveningStart;
                    if (now < eveningStart) {
                        return 0.0f;
                    }
                    passed = now - eveningStart;
                    span = eveningEnd - eveningStart;
                }
                // Halfway through the evening transition gives 0.5 × 0.19 + 0.8 = 0.895.
                return passed / span * 0.19f + 0.8f;
            }
        }
        return 0.99f;
    }

    /**
     * Exact reverse of showAdjustingBobber, restoring the panel, arrows, tray and button rotation.
     */
    private void endAdjustingBobber() {
        adjustGroup.setVisible(false);
        adjustTipGroup.setVisible(false);
        yuGanActor.setAdjustingBobber(false);
        fuPiaoActor.setAdjustingBobber(false);
        adjustHideGroup.setVisible(true);
        bobberLeftImage.setVisible(true);
        yuHuForegroundImage.setVisible(true);
        bottomPanel.setVisible(true);
        adjustGearButton.setRotation(0f);
        yuGanActor.refreshYuganState();
    }

    /**
     * Throws the lure image from its slot into the water at the bobber, splashes, then puts the
     * image back hidden and applies the feed; touch is disabled on the image for the whole
     * animation.
     */
    private void dropLure(final Image lureImage, LabelBgActor labelBgActor, final int lureId) {
        final float x = lureImage.getX();
        final float y = lureImage.getY();
        lureImage.clearActions();
        labelBgActor.setVisible(false);
        feedingInProgress = true;
        // The target x subtracts bottomPanel's x because the image's coordinates are relative to
        // bottomPanel; with the bobber at 540 and a 64.8 image, 540 − 32.4 − 378 = 129.6. The arc
        // rises to halfway between the bobber and the stage top, then drops to the bobber.
        lureImage.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.touchable(Touchable.disabled),
                        Actions.visible(true),
                        Actions.alpha(1f)
                ),
                Actions.moveTo(centerX - (lureImage.getWidth() * lureImage.getScaleX()) / 2 - bottomPanel.getX(), centerY + (stage.getHeight() - centerY) / 2, 0.7f, Interpolation.sineOut),
                Actions.moveBy(0, -(stage.getHeight() - centerY) / 2, 0.5f, Interpolation.sineIn),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        spawnBurst(centerX, centerY, 4, 1.5f);
                        addRippleEffect(centerX, centerY, 0.3f);
                        if (!configManager().isMaskMusic())
                            Assets.sndLureIntoWater.play();
                    }
                }),
                Actions.visible(false),
                Actions.moveTo(x, y),
                Actions.touchable(Touchable.enabled),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        feedingInProgress = false;
                        getStageManager().doFeedLure(lureId);
                        loadLures();
                    }
                })
        ));
    }

    private void doNothing() {
    }

    /**
     * Stores the current readings as the baseline only when an accelerometer exists; otherwise
     * updateShake never reads them.
     */
    private void readAccelerometer() {
        if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer)) {
            accelX = Gdx.input.getAccelerometerX();
            accelY = Gdx.input.getAccelerometerY();
            accelZ = Gdx.input.getAccelerometerZ();
        }
    }

    /**
     * Shows a hint when a weight exceeds its fish type's maxWeight; types 21, 22 and 23 are
     * skipped.
     */
    private void checkFishWeight(int fishTypeId, int fishWeight) {
        switch (fishTypeId) {
        case 21:
        case 22:
        case 23:
            break;
        default:
            FishTypeItem fishTypeData = dataManager().getFishTypeData(fishTypeId);
            Gdx.app.log("seebobber", String.format("refreshFishData:fishTypeData.maxWeight: %d , curFishWeight: %d", fishTypeData.maxWeight, fishWeight));
            if (fishWeight > fishTypeData.maxWeight)
                gameInterface().showFishMaxWeightHint(fishTypeId, fishWeight);
            break;
        }
    }

    /**
     * Clears the unread count before opening the group chat.
     */
    private void openGroupChat() {
        chatNumActor.setNum(0);
        gameInterface().showGroupChat();
    }

    /**
     * Feeds a scattered lure: 50 ripples spread over 90 units sideways and 67.5 up or down of the
     * bobber, each 0.2 to 0.7 seconds late and scaled 0.45 to 0.9, while the slot image hides and
     * the feed is applied after 0.7 seconds.
     */
    private void feedLure(final Image itemImage, final LabelBgActor labelBgActor, final int itemId) {
        Gdx.app.log("seebobber", "feedLureGranular: ");
        itemImage.clearActions();
        labelBgActor.setVisible(false);
        feedingInProgress = true;
        for (int i = 0; i< 50; i++) {
            final float x = (MathUtils.random() - 0.5f) * 4 * 45;
            final float y = (MathUtils.random() - 0.5f) * 3 * 45;
            float delay = MathUtils.random() * 0.5f + 0.2f;
            final float scale = (MathUtils.random(0.2f, 0.4f)) * 2.25f;
            effectGroup.addAction(Actions.sequence(
                    Actions.delay(delay),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            effectGroup.addActor(createFishStarActor(centerX + x, centerY + y, 1.5f, scale));
                        }
                    })
            ));
        }
        itemImage.addAction(Actions.sequence(
                Actions.touchable(Touchable.disabled),
                Actions.visible(false),
                Actions.delay(0.7f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        feedingInProgress = false;
                        getStageManager().doFeedLure(itemId);
                        loadLures();
                    }
                }),
                Actions.touchable(Touchable.enabled)
        ));
        if (!configManager().isMaskMusic())
            Assets.sndFeedLureGranular.play();
    }

    /**
     * Starts the tourney countdown from now and trims the duration by any late start; joining a 30
     * minute tourney 5 minutes late leaves 1,800,000 − 300,000 = 1,500,000 ms. A guess tourney
     * also requests its guess data.
     */
    private void startTourney() {
        Tourney tourney = configManager().getCurTourney();
        tourneyStartTime = serverTime().getServerNow();
        tourneyDuration = 60000L * tourney.duration;
        if (tourneyStartTime > tourney.getStartTime()) {
            tourneyDuration -= tourneyStartTime - tourney.getStartTime();
        }
        Gdx.app.log("seebobber", "startTourney(), Start Time: " + tourneyStartTime + " , Duration: " + tourneyDuration);
        countDownActor.startCountDown(tourneyDuration);
        countDownActor.setVisible(true);
        playerNumActor2.setVisible(true);
        adjustGearButton.setVisible(true);
        timerActor.setVisible(false);
        playBackgroundMusic();
        updateRedFishIcons();
        setState(STATE_OVER);
        if (tourney.scoreType == 4) {
            gameInterface().getGuessTourney();
        }
    }

    /**
     * Stops the alert sound, shows the end overlay and uploads the final tourney data.
     */
    private void endTourney() {
        Gdx.app.log("seebobber", "End of tourney");
        Assets.sndTourneyAlert.stop();
        setState(STATE_TOURNEY_END);
        gameInterface().uploadTourneyData();
    }

    /**
     * Stops the alert, enters STATE_BET_END and sells the caught fish through the interface.
     */
    private void endBet() {
        Gdx.app.log("seebobber", "End of bet");
        Assets.sndTourneyAlert.stop();
        setState(STATE_BET_END);
        gameInterface().sellBetFish();
    }

    /**
     * Uploads only for pond type 5, every 180 seconds from updateTimers.
     */
    private void uploadBetGameData() {
        Gdx.app.log("seebobber", "updateBetGameData()");
        FishPond fishPond = gameInterface().getConfigManager().getCurFishPond();
        if (fishPond.getPondType() == 5)
            gameInterface().uploadGameData();
    }

    /**
     * Pond types 1, 3 and 9 sync pond time, type 5 syncs bet time, and every other type skips the
     * sync.
     */
    private void syncServerTime() {
        int pondType = gameInterface().getConfigManager().getCurFishPond().getPondType();
        if (pondType != 1 && pondType != 3) {
            if (pondType == 5) {
                gameInterface().syncServerTimeBet();
                return;
            }
            if (pondType != 9) {
                return;
            }
        }
        gameInterface().syncServerTimePond();
    }

    /**
     * Mode 1 shows the water line at half; other modes show waterLineLength as a fraction of ten
     * times the equipped rod's rodSize.
     */
    private void updateWaterLine() {
        LineSet lineSet = gearManager().getCurLineSet();
        if (lineSet.mode == 1) {
            lineSetActor.setWaterLinePercent(0.5f);
        }
        else {
            lineSetActor.setWaterLinePercent(lineSet.waterLineLength / (gearManager().getEquippedRod().rodSize * 10));
        }
    }

    // Builds the scene's layers and actors, wires their callbacks and adds the layers to the stage in drawing order.
    private void initActors() {
        // White text for labels, black for the weather and banner, the tourney font for the
        // waiting overlay, and one rounded nine-patch shared by every panel backdrop.
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.fontYahei32, Color.WHITE);
        Label.LabelStyle baitStyle = new Label.LabelStyle(Assets.fontYahei32, Color.BLACK);
        Label.LabelStyle timerStyle = new Label.LabelStyle(Assets.fontTourney, Color.WHITE);
        NinePatch ninePatch = Assets.createPatch("ui/roundbox");
        this.dialogGroup = new Group();
        this.actorGroup = new Group();
        this.animGroup = new Group();
        this.effectGroup = new Group();
        this.yuHuGroup = new Group();
        this.yuGroup = new Group();
        this.yuXianGroup = new Group();
        this.bottomPanel = new Group();
        this.yuGanGroup = new Group();
        this.fishForegroundGroup = new Group();
        this.guideGroup = new Group();
        this.adjustHideGroup = new Group();
        this.waitingGroup = new Group();
        this.nightMaskGroup = new Group();
        this.effectLayer = new Group();
        this.timedBobberGroup = new Group();
        this.rouletteGroup = new Group();
        this.gearGroup = new Group();
        this.adjustGroup = new Group();
        this.adjustTipGroup = new Group();
        this.rainGroup = new Group();
        // The rod actor starts at x 1080 and is moved into place by layoutActors once the screen
        // is resized.
        this.yuGanActor = new YuGanActor(this.getEquippedRod());
        this.yuGanActor.setPosition(1080.0F, 0.0F);
        this.yuGanActor.setLeftyMode(this.configManager().isLeftyMode());
        this.yuGanGroup.addActor(this.yuGanActor);
        // Runs when the throw lands: shows the bobber, starts its stage with the current random
        // delay, splashes, and starts the bite clock with the time offset cleared.
        this.yuGanActor.setOnThrowingFinished(() -> {
            this.showGuide(2);
            Gdx.app.log("seebobber", "set OnThrowingFinished");
            this.fuPiaoActor.setVisible(true);
            this.fuPiaoActor.enterWater(this.fishStage, this.getStageManager().getCurRanDelay());
            this.spawnBurst(this.fuPiaoActor.getX(), this.fuPiaoActor.getY(), 3, 5.0F);
            this.biteTime = System.currentTimeMillis();
            this.lastRefreshMs = 0L;
            if (!this.configManager().isMaskMusic()) {
                Assets.sndIntoWater.play();
            }

        });
        this.yuGanActor.addListener(this.touchListener);
        // Runs after reeling back: a guess tourney opens the guess dialog, adjust mode returns to
        // the adjust panel, and a normal run records an empty catch and either shows the no-fish
        // window, pausing shake, or goes idle.
        this.yuGanActor.setOnTakingBackFinished(() -> {
            if (this.isGuessTourney()) {
                this.setState(STATE_OVER);
                this.gameInterface().showGuessDialog();
            } else if (this.yuGanActor.isAdjustingBobber()) {
                this.adjustGroup.setVisible(true);
                this.setState(STATE_OVER);
            } else {
                this.dataManager().refreshFishData(false, 0, 0);
                if (this.configManager().isShowNoFishWindow()) {
                    this.gameInterface().showTakeHintDialog();
                    this.setShakePaused(true);
                } else {
                    this.setState(STATE_OVER);
                }
            }

        });
        // centerX and centerY must be set before the bobber, fish, guide label and night mask
        // below read them.
        this.updateFuPiaoPosition();
        this.bgAnimActor = new AnimatedActor();
        this.animGroup.addActor(this.bgAnimActor);
        this.animActor = new AnimatedActor();
        this.animGroup.addActor(this.animActor);
        // Loads nothing until the first pond has been seen, since curPondId is still -1;
        // onPondChanged loads it on the first frame.
        this.loadBackground();
        TextureRegion yuHuRegion = Assets.findRegion("yuhu/yuhu");
        // Scales the keep-net art to 324 units wide. For example, a 216-pixel region gives 1.5. The
        // foreground image reuses the same factor so the two halves stay aligned.
        float scale = 324.0F / yuHuRegion.getRegionWidth();
        this.bobberLeftImage = new Image(yuHuRegion);
        this.bobberLeftImage.setPosition(0.0F, 0.0F);
        this.bobberLeftImage.setScale(scale);
        this.bobberLeftImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (gameInterface().getFishDataClickListener() != null) {
                    GameScreen.this.setShakePaused(true);
                    gameInterface().getFishDataClickListener().run();
                    GameScreen.this.setShakePaused(false);
                }

            }
        });
        this.yuHuGroup.addActor(this.bobberLeftImage);
        this.yuHuForegroundImage = new Image(Assets.findRegion("yuhu/yuhu_fg"));
        this.yuHuForegroundImage.setPosition(0.0F, 0.0F);
        this.yuHuForegroundImage.setScale(scale);
        this.yuHuForegroundImage.setTouchable(Touchable.disabled);
        // The foreground half of the keep-net art goes in fishForegroundGroup, which is added after
        // the fish and rod groups so it draws on top of them. It ignores touch, so clicks fall
        // through to bobberLeftImage underneath.
        this.fishForegroundGroup.addActor(this.yuHuForegroundImage);
        // Bottom panel origin; the lure slot bounds below are relative to it.
        this.bottomPanel.setPosition(378.0F, 0.0F);
        TextureAtlas.AtlasRegion trayRegion = Assets.findRegion("bait/baittray");
        this.baitTrayImage = new Image(trayRegion);
        this.baitTrayImage.setSize(324.0F, 264.88422F);
        this.baitTrayImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideGuideArrow();
                Gdx.app.log("seebobber", String.format("clicked(): state: %d, %b", GameScreen.getScreenState(GameScreen.this), gameInterface().getGoodsClickListener() == null));
                if (gameInterface().getGoodsClickListener() != null) {
                    GameScreen.this.setShakePaused(true);
                    gameInterface().getGoodsClickListener().run();
                    GameScreen.this.setShakePaused(false);
                }

            }
        });
        this.bottomPanel.addActor(this.baitTrayImage);
        this.lureImage1 = new Image();
        // Slots 6000 and 6001 sit on the upper row at 64.8 units square, 6010 and 6020 on the
        // lower row at 77.76; each tap feeds its slot through tryFeedLure.
        this.lureImage1.setBounds(207.36F, 119.19789F, 64.799995F, 64.799995F);
        this.lureImage1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                tryFeedLure(6000);
            }
        });
        this.bottomPanel.addActor(this.lureImage1);
        this.lureImage2 = new Image();
        this.lureImage2.setBounds(51.84001F, 119.19789F, 64.799995F, 64.799995F);
        this.lureImage2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                tryFeedLure(6001);
            }
        });
        this.bottomPanel.addActor(this.lureImage2);
        this.lureImage3 = new Image();
        this.lureImage3.setBounds(129.6F, 0.0F, 77.759995F, 77.759995F);
        this.lureImage3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                tryFeedLure(6010);
            }
        });
        this.bottomPanel.addActor(this.lureImage3);
        this.lureImage4 = new Image();
        this.lureImage4.setBounds(207.36F, 0.0F, 77.759995F, 77.759995F);
        this.lureImage4.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                tryFeedLure(6020);
            }
        });
        this.bottomPanel.addActor(this.lureImage4);
        // Count labels ignore touch so taps reach the lure image beneath.
        this.lureLabel1 = new LabelBgActor(labelStyle, 49.5F, 31.5F);
        this.lureLabel1.setTouchable(Touchable.disabled);
        this.lureLabel1.setPosition(this.lureImage1.getX() + (this.lureImage1.getWidth() - this.lureLabel1.getWidth()) / 2.0F, this.lureImage1.getY() + (this.lureImage1.getHeight() - this.lureLabel1.getHeight()) / 2.0F);
        this.bottomPanel.addActor(this.lureLabel1);
        this.lureLabel2 = new LabelBgActor(labelStyle, 49.5F, 31.5F);
        this.lureLabel2.setTouchable(Touchable.disabled);
        // Centred over the lureImage2 slot, not its own image.
        this.lureLabel2.setPosition(this.lureImage2.getX() + (this.lureImage2.getWidth() - this.lureLabel2.getWidth()) / 2.0F, this.lureImage2.getY() + (this.lureImage2.getHeight() - this.lureLabel2.getHeight()) / 2.0F);
        this.bottomPanel.addActor(this.lureLabel2);
        this.lureLabel3 = new LabelBgActor(labelStyle, 49.5F, 31.5F);
        this.lureLabel3.setTouchable(Touchable.disabled);
        // Centred over the lureImage3 slot.
        this.lureLabel3.setPosition(this.lureImage3.getX() + (this.lureImage3.getWidth() - this.lureLabel3.getWidth()) / 2.0F, this.lureImage3.getY() + (this.lureImage3.getHeight() - this.lureLabel3.getHeight()) / 2.0F);
        this.bottomPanel.addActor(this.lureLabel3);
        this.lureLabel4 = new LabelBgActor(labelStyle, 49.5F, 31.5F);
        this.lureLabel4.setTouchable(Touchable.disabled);
        this.lureLabel4.setPosition(this.lureImage4.getX() + (this.lureImage4.getWidth() - this.lureLabel4.getWidth()) / 2.0F, this.lureImage4.getY() + (this.lureImage4.getHeight() - this.lureLabel4.getHeight()) / 2.0F);
        this.bottomPanel.addActor(this.lureLabel4);
        // Filled once here and again at the end of initActors; both calls read the same equipped
        // slots.
        this.loadLures();
        // Both bobber actors are built with the bobber equipped now and start hidden; initStage
        // later chooses one and passes it the current bobber.
        this.fuPiaoVerticalActor = new FuPiaoVerticalActor(this.gearManager().getEquippedBobber(), this.gearManager(), this.configManager());
        this.fuPiaoVerticalActor.setPosition(this.centerX, this.centerY);
        this.fuPiaoVerticalActor.setSeasonFactor(this.configManager().getSeasonFactor());
        this.fuPiaoVerticalActor.setOnWaterWave(this.waterWaveListener);
        this.fuPiaoVerticalActor.setOnFishEscaped(this.fishEscapedListener);
        this.fuPiaoVerticalActor.setVisible(false);
        this.fuPiaoSevenActor = new FuPiaoSevenActor(this.gearManager().getEquippedBobber(), this.gearManager(), this.configManager());
        this.fuPiaoSevenActor.setPosition(this.centerX, this.centerY);
        // Starts the style 7 bobber with the water length for item 3.
        this.fuPiaoSevenActor.setWaterLength(this.fuPiaoSevenActor.calcLengthByItem(3));
        this.fuPiaoSevenActor.setOnWaterWave(this.waterWaveListener);
        this.fuPiaoSevenActor.setOnFishEscaped(this.fishEscapedListener);
        this.fuPiaoSevenActor.setVisible(false);
        this.yuXianActor = new YuXianActor();
        this.yuXianActor.setLeftyMode(this.configManager().isLeftyMode());
        this.yuXianGroup.addActor(this.yuXianActor);
        this.chaoWangActor = new ChaoWangActor();
        // The net rests one third of its width in from the left in lefty mode, otherwise the same
        // distance right of centre.
        if (this.configManager().isLeftyMode()) {
            this.chaoWangX = this.chaoWangActor.getWidth() / 3.0F;
        } else {
            this.chaoWangX = 540.0F + this.chaoWangActor.getWidth() / 3.0F;
        }

        this.chaoWangY = 0.0F;
        this.chaoWangActor.setPosition(this.chaoWangX, this.chaoWangY);
        this.chaoWangActor.setLeftyMode(this.configManager().isLeftyMode());
        this.actorGroup.addActor(this.chaoWangActor);
        // The drag listener reaches this screen's private state through the static accessors at
        // the end of the class.
        this.chaoWangActor.addListener(new YuDragListener(this));
        // The hooked fish starts as type 0 with a random weight; both are overwritten on every
        // strike.
        this.yuActor = new YuActor(0, MathUtils.random(30, 10000));
        this.yuActor.setPosition(this.centerX, this.centerY);
        this.yuActor.setMaskPos(this.centerX, this.centerY);
        this.yuGroup.addActor(this.yuActor);
        // Jumping fish come from this pool, separate from the hooked fish.
        this.yuActorPool = new YuActorPool();
        this.topBarActor = new TopBarActor();
        this.topBarActor.setOnLeftIconClickListener(() -> {
            Gdx.app.log("seebobber", "OnLeftIconClickListener clicked");
            if (this.gameInterface().getBackClickListener() != null) {
                this.gameInterface().getBackClickListener().run();
            }

        });
        this.topBarActor.setOnRightIconClickListener(() -> {
            Gdx.app.log("seebobber", "topBarActor OnRightIconClick");
            this.hideGuideArrow();
            if (this.gameInterface().getGoodsClickListener() != null) {
                this.gameInterface().getGoodsClickListener().run();
            }

        });
        this.topBarActor.setOnFishClickListener(() -> {
            if (this.gameInterface().getFishDataClickListener() != null) {
                this.gameInterface().getFishDataClickListener().run();
            }

        });
        this.topBarActor.setOnBaitClickListener(() -> {
            if (this.gameInterface().getGoodsClickListener() != null) {
                this.gameInterface().getGoodsClickListener().run();
            }

        });
        this.topBarActor.setOnGoldClickListener(() -> {
            if (this.gameInterface().getMarketClickListener() != null) {
                this.gameInterface().getMarketClickListener().run();
            }

        });
        this.actorGroup.addActor(this.topBarActor);
        this.weatherActor = new WeatherActor(baitStyle, 540.0F, 54.0F);
        this.weatherActor.setVisible(false);
        this.actorGroup.addActor(this.weatherActor);
        this.bubbleImage = new Image(Assets.findRegion("ui/box_white", Texture.TextureFilter.Nearest));
        this.bubbleImage.setColor(1.0F, 1.0F, 1.0F, 0.5F);
        this.bubbleImage.setSize(1080.0F, 225.0F);
        this.bubbleImage.setVisible(false);
        this.effectLayer.addActor(this.bubbleImage);
        this.bubbleLabel = new Label("H", baitStyle);
        this.bubbleLabel.setFontScale(2.25F);
        this.bubbleLabel.setVisible(false);
        this.effectLayer.addActor(this.bubbleLabel);
        this.timerActor = new TimerActor(labelStyle, 180.0F, 54.0F);
        // Top right, under the top bar; layoutActors repositions it once the stage size is known.
        this.timerActor.setPosition(1080.0F - this.timerActor.getWidth() - 22.5F, this.topBarActor.getY() - this.timerActor.getHeight() - 11.25F);
        this.timerActor.setVisible(false);
        this.dialogGroup.addActor(this.timerActor);
        this.playerNumActor2 = new PlayerNumActor(labelStyle, 180.0F, 54.0F);
        // A tap shows pond or tourney players and zeroes the matching refresh timer, so the next
        // tick fetches a new count; shake is paused while the list is open.
        this.playerNumActor2.setOnClickListener(() -> {
            if (this.gameInterface().getConfigManager().getCurTourney() == null) {
                this.gameInterface().showPondPlayers();
                this.nightTicks = 0;
            } else {
                this.gameInterface().showTourneyPlayers();
                this.tourneyPlayerTimer = 0;
            }

            this.setShakePaused(true);
        });
        this.playerNumActor2.setVisible(this.isNoTourney());
        // -1 until the first count arrives; chatNumActor also starts at -1.
        this.playerNumActor2.setPlayerNum(-1);
        this.dialogGroup.addActor(this.playerNumActor2);
        this.chatNumActor = new ChatNumActor(labelStyle, 180.0F, 54.0F);
        this.chatNumActor.setOnClickListener(this::openGroupChat);
        this.chatNumActor.setOnLongPressListener(() -> {
            this.chatViewActor.setVisible(true);
            this.setNewGroupMessageNum(0);
            this.gameInterface().refreshGroupChatMessage();
        });
        // Long pressing the chat counter shows the inline chat view and clears the unread count
        // instead of opening the full chat.
        this.chatNumActor.setNum(-1);
        this.chatNumActor.setVisible(this.gameInterface().isGroupChatEnabled());
        this.dialogGroup.addActor(this.chatNumActor);
        this.messageNumActor = new MessageNumActor(labelStyle, 180.0F, 54.0F);
        this.messageNumActor.setOnClickListener(() -> {
            this.setNewMessageNum(0);
            this.gameInterface().showUserFollow();
        });
        this.messageNumActor.setNum(0);
        this.messageNumActor.setVisible(true);
        this.dialogGroup.addActor(this.messageNumActor);
        this.pondMaxActor = new PondMaxActor(labelStyle, 180.0F, 54.0F);
        this.pondMaxActor.setOnClickListener(() -> this.gameInterface().showPondMaxList());
        this.pondMaxActor.setVisible(true);
        this.dialogGroup.addActor(this.pondMaxActor);
        this.countDownActor = new CountDownActor(labelStyle, 180.0F, 54.0F, this.serverTime());
        this.countDownActor.setVisible(false);
        this.dialogGroup.addActor(this.countDownActor);
        this.gearBackground = new Image(ninePatch);
        this.gearBackground.setColor(1.0F, 1.0F, 1.0F, 0.3F);
        this.gearGroup.addActor(this.gearBackground);
        // Icon order is hook, line, bobber, rod, bait; refreshGearIcon and updateGearStatus rely
        // on these indexes.
        this.gearIcons = new GearIconActor[5];
        this.gearIcons[0] = new GearIconActor(this.gearManager().getEquippedHook(), this.gameInterface());
        this.gearIcons[1] = new GearIconActor(this.gearManager().getEquippedLine(), this.gameInterface());
        this.gearIcons[2] = new GearIconActor(this.gearManager().getEquippedBobber(), this.gameInterface());
        this.gearIcons[3] = new GearIconActor(this.gearManager().getEquippedRod(), this.gameInterface());
        this.gearIcons[4] = new GearIconActor(this.gearManager().getEquippedBait(), this.gameInterface());

        for (int i = 0; i < this.gearIcons.length; ++i) {
            this.gearIcons[i].setOnIconClickListener(this.gearClickListener);
            this.gearGroup.addActor(this.gearIcons[i]);
        }

        this.extraGearBg = new Image(ninePatch);
        this.extraGearBg.setColor(1.0F, 1.0F, 1.0F, 0.3F);
        this.gearGroup.addActor(this.extraGearBg);
        // Starts empty; updateFeedGearIcons puts the lure being fed here while feeding lasts.
        this.adjustGearIcon = new GearIconActor(null, this.gameInterface());
        this.gearGroup.addActor(this.adjustGearIcon);
        this.adjustGearButton = new Image(Assets.findRegion("ui/adjust_gear"));
        this.adjustGearButton.setSize(90.0F, 90.0F);
        // Origin 1 is the centre alignment, so the 180 degree turn used while adjusting spins the
        // button in place.
        this.adjustGearButton.setOrigin(1);
        this.gearGroup.addActor(this.adjustGearButton);
        // Toggles adjust mode except in guess tourneys.
        this.adjustGearButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!isGuessTourney()) {
                    if (GameScreen.getYuGanActor(GameScreen.this).isAdjustingBobber()) {
                        endAdjustingBobber();
                    } else {
                        showAdjustingBobber();
                    }
                }

            }
        });
        this.adjustBobberActor = new AdjustBobberActor(this.gameInterface());
        // In lefty mode the adjust panel is right-aligned.
        if (this.configManager().isLeftyMode()) {
            this.adjustBobberActor.setX(1080.0F - this.adjustBobberActor.getWidth());
        }

        this.adjustBobberActor.setOnHookStatusChangeListener(hookStatus -> {
            this.lineSetActor.setHookStatus(hookStatus);
            this.fuPiaoActor.setHookStatus(hookStatus);
        });
        this.adjustBobberActor.setOnLoadLineSet(() -> this.gameInterface().onLoadLineSet());
        this.adjustBobberActor.setOnSaveLineSet(() -> this.gameInterface().onSaveLineSet());
        // Edits are written straight to the current line set, so the next cast uses them and the
        // water line updates at once.
        this.adjustBobberActor.setOnLineSetUpdated(() -> {
            LineSet lineSet = this.adjustBobberActor.getLineSet();
            this.gearManager().setCurLineSet(lineSet);
            this.updateWaterLine();
        });
        this.adjustBobberActor.setOnLeadWeightEditListener(() -> this.gameInterface().inputLeadWeight());
        this.adjustBobberActor.setOnWaterLineLengthEditListener(() -> this.gameInterface().inputWaterLineLength());
        this.adjustBobberActor.setOnFinish(() -> this.endAdjustingBobber());
        this.adjustGroup.addActor(this.adjustBobberActor);
        this.lineSetActor = new LineSetActor(this.gameInterface());
        // Line set size is the rod's adjust line point in stage coordinates; refreshYuGan
        // recomputes it when the rod changes.
        this.lineSetActor.setSize(this.yuGanActor.getAdjustBobberLinePosX() + this.yuGanActor.getX(), this.yuGanActor.getAdjustBobberLinePosY() + this.yuGanActor.getY());
        this.lineSetActor.setHookStatus(this.adjustBobberActor.getHookStatus());
        this.fuPiaoVerticalActor.setHookStatus(this.adjustBobberActor.getHookStatus());
        this.fuPiaoSevenActor.setHookStatus(this.adjustBobberActor.getHookStatus());
        this.adjustGroup.addActor(this.lineSetActor);
        Label lblArea = new Label(this.gameInterface().getHintText(1009), labelStyle);
        lblArea.setFontScale(2.25F);
        // Tip text centred near the top, just under the top bar, with its backdrop extending 43.2
        // units past it.
        lblArea.setPosition((1080.0F - lblArea.getPrefWidth()) / 2.0F, this.stage.getHeight() - this.topBarActor.getHeight() - lblArea.getPrefHeight() + 25.0F);
        Image img = new Image(ninePatch);
        img.setColor(1.0F, 1.0F, 1.0F, 0.3F);
        img.setBounds(lblArea.getX() - 43.2F, lblArea.getY() - 43.2F, lblArea.getPrefWidth() + 86.4F, lblArea.getPrefHeight() + 21.6F);
        this.adjustTipGroup.addActor(img);
        this.adjustTipGroup.addActor(lblArea);
        this.adjustGroup.setVisible(false);
        this.adjustTipGroup.setVisible(false);
        this.clickRodArrow = new GuideArrowActor();
        this.clickRodArrow.setVisible(false);
        this.clickRodArrow.setPosition(540.0F, 0.0F);
        this.adjustHideGroup.addActor(this.clickRodArrow);
        this.changeRodArrow = new GuideArrowActor();
        this.changeRodArrow.setVisible(false);
        this.adjustHideGroup.addActor(this.changeRodArrow);
        // Arrows ignore touch so taps go through them to the rod and tray.
        this.adjustHideGroup.setTouchable(Touchable.disabled);
        this.guideLabel = new Label("", labelStyle);
        this.guideLabel.setAlignment(1);
        this.guideLabel.setFontScale(1.5749999F);
        this.guideLabel.setWidth(1080.0F);
        // Reads centerY, so it places the hint just below wherever the bobber centre was set
        // by this point.
        this.guideLabel.setY(this.centerY - this.guideLabel.getHeight() - 22.5F);
        this.guideLabel.setColor(1.0F, 1.0F, 1.0F, 0.8F);
        this.guideLabel.setVisible(false);
        this.guideGroup.addActor(this.guideLabel);
        this.guideArrowImage = new Image(Assets.findRegion("guide/arrowdown"));
        this.guideArrowImage.setScale(1.125F);
        // Centred over the bait tray using half the arrow's unscaled width, just above the tray.
        this.guideArrowImage.setPosition(this.bottomPanel.getX() + (this.baitTrayImage.getWidth() - this.guideArrowImage.getWidth() * 0.5F) / 2.0F, this.bottomPanel.getY() + this.baitTrayImage.getHeight());
        this.guideArrowImage.setVisible(false);
        this.guideGroup.addActor(this.guideArrowImage);
        this.guideGroup.setTouchable(Touchable.disabled);
        this.coverImage = new Image(Assets.findRegion("ui/box", Texture.TextureFilter.MipMap));
        // Twice the design width and stage height, shifted by -225, so the cover reaches past
        // every edge.
        this.coverImage.setWidth(2160.0F);
        this.coverImage.setHeight(this.stage.getHeight() * 2.0F);
        this.coverImage.setPosition(-225.0F, -225.0F);
        this.coverImage.setColor(1.0F, 1.0F, 1.0F, 0.8F);
        this.coverImage.setVisible(false);
        this.waitingGroup.addActor(this.coverImage);
        this.waitingTimer = new WaitingTimerActor(timerStyle, 1080.0F, this.stage.getHeight(), this.serverTime());
        // Default listener when the countdown ends; the constructor replaces it for a tourney that
        // has not started.
        this.waitingTimer.setOnTimeListener(() -> {
            this.waitingGroup.setVisible(false);
            this.setState(STATE_OVER);
        });
        this.waitingTimer.setBackgroundVisible(false);
        this.waitingTimer.setVisible(false);
        this.waitingGroup.addActor(this.waitingTimer);
        this.playerNumActor = new PlayerNumActor(timerStyle, 225.0F, 81.0F);
        this.playerNumActor.setPosition((1080.0F - this.playerNumActor.getWidth()) / 2.0F, 450.0F);
        this.playerNumActor.setOnClickListener(() -> this.gameInterface().showTourneyPlayers());
        this.waitingGroup.addActor(this.playerNumActor);
        this.hintLabel = new Label(this.gameInterface().getHintText(2), timerStyle);
        this.hintLabel.setFontScale(1.125F);
        this.hintLabel.setPosition((1080.0F - this.hintLabel.getPrefWidth()) / 2.0F, (this.stage.getHeight() - this.hintLabel.getPrefHeight()) / 2.0F + 180.0F);
        this.hintLabel.setVisible(false);
        this.waitingGroup.addActor(this.hintLabel);
        this.waitingGroup.setVisible(false);
        // Both night masks cover the full stage; the lit one is centred on the bobber.
        this.nightMaskLightActor = new NightMaskLightActor();
        this.nightMaskLightActor.setSize(this.stage.getWidth(), this.stage.getHeight());
        this.nightMaskLightActor.setCenter(this.centerX, this.centerY);
        this.nightMaskLightActor.setVisible(false);
        this.nightMaskGroup.addActor(this.nightMaskLightActor);
        this.nightMaskActor = new NightMaskActor();
        this.nightMaskActor.setSize(this.stage.getWidth(), this.stage.getHeight());
        this.nightMaskGroup.addActor(this.nightMaskActor);
        this.nightLightTimerActor = new NightLightTimerActor(labelStyle, 180.0F, 135.0F);
        this.nightLightTimerActor.setVisible(false);
        this.nightLightTimerActor.setPowerOn(this.gearManager().isNightLightOn());
        Gdx.app.log("seebobber", String.format("nightLightTimerActor.setPowerOn: %b", this.gearManager().isNightLightOn()));
        // The light switch only works while no fish line is shown, so it cannot change during a
        // fish run.
        this.nightLightTimerActor.setOnClickListener(() -> {
            if (!this.yuXianActor.isVisible()) {
                boolean powerOn = !this.nightLightTimerActor.isPowerOn();
                this.gearManager().setNightLightOn(powerOn);
                this.nightLightTimerActor.setPowerOn(powerOn);
            }
        });
        this.dialogGroup.addActor(this.nightLightTimerActor);
        this.nightMaskGroup.setTouchable(Touchable.disabled);
        this.bgImage = new Image(Assets.findRegion("ui/box"));
        this.bgImage.setWidth(2160.0F);
        this.bgImage.setHeight(this.stage.getHeight() * 2.0F);
        this.bgImage.setPosition(-225.0F, -225.0F);
        this.bgImage.setColor(1.0F, 1.0F, 1.0F, 0.6F);
        this.rouletteGroup.addActor(this.bgImage);
        this.rouletteActor = new RouletteActor(this.stage.getWidth() - 90.0F, this.stage.getHeight() - 90.0F, labelStyle, 1, this.gameInterface().getHintText(4));
        this.rouletteGroup.addActor(this.rouletteActor);
        this.rouletteActor.setPosition(this.stage.getWidth() / 2.0F, this.stage.getHeight() / 2.0F);
        // When the roulette stops, the prize is added to the score and reported, type 2 also
        // counts toward the day-5 award, and the screen resumes shake and goes idle.
        this.rouletteActor.setOnRotateDoneListener((type, value) -> {
            this.dataManager().prizeScore(value);
            this.refreshTopBar();
            this.gameInterface().reportGetLuckyCoin(type, value);
            this.rouletteGroup.setVisible(false);
            if (type == 2) {
                this.gameInterface().updateContinuousDayAward(5, value);
            }

            this.setShakePaused(false);
            this.setState(STATE_OVER);
        });
        this.rouletteGroup.setVisible(false);
        this.nightMask = new NightMaskActor();
        this.nightMask.setSize(this.stage.getWidth(), this.stage.getHeight());
        this.nightMask.setColor(1.0F, 1.0F, 1.0F, 0.5F);
        this.nightMask.setTouchable(Touchable.disabled);
        this.rainGroup.addActor(this.nightMask);
        this.rainActor = new RainActor();
        this.rainActor.setSize(this.stage.getWidth(), this.stage.getHeight());
        this.rainActor.setColor(1.0F, 1.0F, 1.0F, 0.5F);
        this.rainActor.setTouchable(Touchable.disabled);
        this.rainGroup.addActor(this.rainActor);
        this.rainGroup.setVisible(false);
        this.chatViewActor = new ChatViewActor(labelStyle, 675.0F, 585.0F, this.gameInterface().getConfigManager().getUserName());
        this.chatViewActor.setOnClickListener(this::openGroupChat);
        this.chatViewActor.setOnCloseListener(() -> this.chatViewActor.setVisible(false));
        this.chatViewActor.setVisible(false);
        this.dialogGroup.addActor(this.chatViewActor);
        this.wishActor = new WishActor(labelStyle, 675.0F, 337.5F);
        this.wishActor.setVisible(false);
        this.wishActor.setSoundEnabled(!this.gameInterface().getConfigManager().isMaskMusic());
        // When a wish finishes playing, the wish list is refreshed and the next periodic refresh
        // is pushed back 60 seconds.
        this.wishActor.setOnPlayEndListener(() -> {
            this.gameInterface().refreshWish();
            this.lowWeightThreshold = 60;
        });
        this.wishActor.setUserId(this.gameInterface().getConfigManager().getUserId());
        this.wishActor.setWishPrefix1(this.gameInterface().getHintText(1021));
        this.wishActor.setWishPrefix2(this.gameInterface().getHintText(1022));
        this.wishActor.setWishSuffix1(this.gameInterface().getHintText(1023));
        this.wishActor.setWishSuffix2(this.gameInterface().getHintText(1024));
        this.dialogGroup.addActor(this.wishActor);
        this.numberLabel = new Label("1", labelStyle);
        // Alignment 8 is left, so the number grows to the right of the flag.
        this.numberLabel.setAlignment(8);
        this.numberLabel.setFontScale(1.5749999F);
        this.numberLabel.setColor(1.0F, 0.0F, 0.0F, 1.0F);
        this.numberLabel.setVisible(false);
        this.dialogGroup.addActor(this.numberLabel);
        this.birdsActor = new BirdsActor();
        this.birdsActor.setVisible(false);
        this.dialogGroup.addActor(this.birdsActor);
        this.loadLures();
        // Actors draw in the order their groups are added, and taps reach later groups first, so
        // the roulette, adjust panel and gear icons sit on top and the background at the bottom.
        this.stage.addActor(this.animGroup);
        this.stage.addActor(this.effectGroup);
        this.stage.addActor(this.yuHuGroup);
        this.stage.addActor(this.yuGroup);
        this.stage.addActor(this.yuGanGroup);
        this.stage.addActor(this.fishForegroundGroup);
        this.stage.addActor(this.yuXianGroup);
        this.stage.addActor(this.bottomPanel);
        this.stage.addActor(this.nightMaskGroup);
        this.stage.addActor(this.timedBobberGroup);
        this.stage.addActor(this.rainGroup);
        this.stage.addActor(this.dialogGroup);
        this.stage.addActor(this.waitingGroup);
        this.stage.addActor(this.actorGroup);
        this.stage.addActor(this.adjustHideGroup);
        this.stage.addActor(this.effectLayer);
        this.stage.addActor(this.guideGroup);
        this.stage.addActor(this.gearGroup);
        this.stage.addActor(this.adjustGroup);
        this.stage.addActor(this.adjustTipGroup);
        this.stage.addActor(this.rouletteGroup);
        // Runs updateTimers once per second of stage time for as long as the stage acts.
        this.stage.addAction(Actions.forever(Actions.sequence(Actions.delay(1.0F), Actions.run(this::updateTimers))));
    }

    /**
     * Loads the three ripple regions used at random by createFishStarActor and the drop animation
     * used by addRippleEffect.
     */
    private void loadWaveRegions() {
        waveRegion1 = Assets.findRegion("wave/wave01");
        waveRegion2 = Assets.findRegion("wave/wave02");
        waveRegion3 = Assets.findRegion("wave/wave03");
        biteAnimation = Assets.buildAnimation("wave/drop2/drop", 12);
    }

    /**
     * Places the screen-size dependent actors after a resize: the top bar at the stage top, a
     * right-hand column under it, the gear icons on the left, and the rod and image beside it by
     * handedness.
     */
    private void layoutActors() {
        // 上部显示区
        topBarActor.setY(stage.getHeight() - topBarActor.getHeight());
        // 天气状态
        weatherActor.setPosition((1080f - weatherActor.getWidth()) / 2, topBarActor.getY() - weatherActor.getHeight() - 11.25f);
        // 倒计时
        countDownActor.setPosition(timerActor.getX(), topBarActor.getY() - countDownActor.getHeight() - 33.75f);
        // 计时按钮在右侧
        timerActor.setPosition(1080f - timerActor.getWidth() - 22.5f, topBarActor.getY() - timerActor.getHeight() - 33.75f);
        // playerNumActor2位于右侧，计时按钮下方
        final float personActorNextPos = timerActor.getY() - playerNumActor2.getHeight() - 22.5f;
        playerNumActor2.setPosition(timerActor.getX(), personActorNextPos);
        // 消息区域
        float messageBaseY = personActorNextPos - (chatNumActor.getHeight() + 22.5f);
        chatNumActor.setPosition(timerActor.getX(), messageBaseY);
        // The message counter takes a slot in the column only while it is visible; pondMaxActor
        // does the same for pond types 3, 4 and 5.
        if (messageNumActor.isVisible()) {
            messageBaseY -= (messageNumActor.getHeight() + 22.5f);
            messageNumActor.setPosition(timerActor.getX(), messageBaseY);
        }
        // 鱼坪上限仅在部分鱼坪类型下显示
        final int pondType = configManager().getCurFishPond().getPondType();
        if (pondType == 3 || pondType == 5 || pondType == 4) {
            pondMaxActor.setVisible(true);
            messageBaseY -= (pondMaxActor.getHeight() + 22.5f);
            pondMaxActor.setPosition(timerActor.getX(), messageBaseY);
        } else {
            pondMaxActor.setVisible(false);
        }
        // 补光器计时在右侧，位于上述视图之下
        messageBaseY -= (nightLightTimerActor.getHeight() + 22.5f);
        nightLightTimerActor.setPosition(1080f - nightLightTimerActor.getWidth() - 22.5f, messageBaseY);
        // 提示箭头与上部显示区垂直居中
        changeRodArrow.setPosition(966.6f - changeRodArrow.getWidth(), topBarActor.getY() + (topBarActor.getHeight() - changeRodArrow.getHeight()) / 2);
        // 位于左上角
        bubbleImage.setPosition(0, stage.getHeight() - bubbleImage.getHeight());
        // 鱼具图标
        float iconBottomY = topBarActor.getY() - 90f - 67.5f;
        final float iconXS = 22.5f;
        for (int i = 0; i < gearIcons.length; i++) {
            // Icons step 112.5 units downwards: 90 units of icon and 22.5 of gap.
            gearIcons[i].setBounds(iconXS, iconBottomY - i * 112.5f, 90f, 90f);
        }
        // The backdrop spans all five icons: 5 × 90 + 4 × 22.5 + 22.5 = 562.5 units high, 11.25
        // beyond each side.
        gearBackground.setBounds(gearIcons[0].getX() - 11.25f, gearIcons[gearIcons.length - 1].getY() - 11.25f, 112.5f, gearIcons.length * 90f + (gearIcons.length - 1) * 22.5f + 22.5f);

        // 位于鱼具图标列表下方
        float adjustIconY = iconBottomY - gearIcons.length * 112.5f - 11.25f;
        // The feeding lure icon sits one slot below the list, with its own backdrop.
        adjustGearIcon.setBounds(iconXS, adjustIconY, 90f, 90f);
        extraGearBg.setBounds(adjustGearIcon.getX() - 11.25f, adjustGearIcon.getY() - 22.5f, 112.5f, 123.75f);
        float buttonY = iconBottomY - gearIcons.length * 112.5f;
        // The adjust button is right-aligned at the same height as the feeding icon's slot.
        adjustGearButton.setPosition(1080f - adjustGearButton.getWidth(), buttonY);
        if (configManager().isLeftyMode()) {
            // 左手模式
            yuGanActor.setPosition(0, 0);
            // The keep-net images are pushed to the right edge using their scaled width, so scaling
            // does not push them off screen.
            bobberLeftImage.setPosition(1080f - bobberLeftImage.getWidth() * bobberLeftImage.getScaleX(), 0);
            yuHuForegroundImage.setPosition(bobberLeftImage.getX(), 0);
            Gdx.app.log("seebobber", String.format("imgYuhu.getWidth(): %f, %f", bobberLeftImage.getWidth(), 324f));
        } else {
            // 右手模式
            yuGanActor.setPosition(1080f - yuGanActor.getWidth(), 0);
        }
        // 线组跟随鱼竿位置
        lineSetActor.setPosition(yuGanActor.getAdjustBobberLinePosX(), 0);
        Gdx.app.log("seebobber", String.format("lineSetActor.position: %f, %f, yugan left mode: %b", yuGanActor.getAdjustBobberLinePosX(), yuGanActor.getX(), yuGanActor.isLeftyMode()));
        // 许愿动画居中上部
        wishActor.setPosition((1080f - wishActor.getWidth()) / 2, topBarActor.getY() - wishActor.getHeight() - 112.5f);
        chatViewActor.setPosition((1080f - chatViewActor.getWidth()) / 2 - 33.75f, topBarActor.getY() - chatViewActor.getHeight() - 247.5f);
    }

    /**
     * 加载背景，普通和自定义
     */
    private void loadBackground() {
        Gdx.app.log(LOG_TAG, "loadBackground");
        // A null pond loads nothing; id 19999 is the custom pond, whose image path comes from its
        // location.
        final FishPond pond = configManager().getCurFishPond();
        if (pond != null) {
            if (pond.getId() == 19999) {
                // While customBgFailed is set, a custom pond keeps its current background.
                if (customBgFailed) {
                    return;
                }
                String backgroundCustomPath = pond.getLocation();
                Gdx.app.log(LOG_TAG, "backgroundCustomPath: " + backgroundCustomPath);
                if (backgroundCustomPath == null || backgroundCustomPath.length() == 0) {
                    // 自定义鱼坪底图未设置
                    return;
                }
                // The scaled pixmap is built once and kept, so resume can rebuild the texture
                // without reading the file again.
                if (customBgPixmap == null) {
                    loadCustomBackgroundPixmap();
                }
                if (customBgPixmap != null) {
                    loadCustomBackground();
                }
            } else {
                loadPondBackgrounds();
            }
            Gdx.app.log(LOG_TAG, String.format("actorBg scale x: %f, y: %f", bgAnimActor.getScaleX(), bgAnimActor.getScaleY()));
            Gdx.app.log(LOG_TAG, String.format("actorBg scale x: %f, y: %f", bgAnimActor.getScaleX(), bgAnimActor.getScaleY()));
        }
    }

    /**
     * 根据加速度传感器检测晃动，短时间内多次剧烈晃动视为一次触摸
     */
    private void updateShake(float deltaTime) {
        // Shake is ignored while paused, when the setting is off, or on a zero-length frame, which
        // would divide by zero below.
        if (isLoading || !configManager().isSupportShake() || MathUtils.isZero(deltaTime)) {
            return;
        }
        // Sensitivity setting s needs more than 0.01 × s + 0.01 seconds of fast motion; a setting
        // of 20 needs over 0.21 seconds.
        float shakeSens = configManager().getShakeSensitivity() * 0.01f + 0.01f;

        if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer)) {
            float x = Gdx.input.getAccelerometerX();
            float y = Gdx.input.getAccelerometerY();
            float z = Gdx.input.getAccelerometerZ();

            // Speed is the change in the acceleration vector per second; a change of 6 over a
            // 0.016 second frame gives 375, which counts as fast.
            float speed = Vector3.len(x - accelX, y - accelY, z - accelZ) / deltaTime;
            if (speed > 300) {
                comboCount++;
                dragOffset += deltaTime;
                Gdx.app.log(LOG_TAG, String.format("speed : %f, shakeTime: %f, shakeCount: %d", speed, dragOffset, comboCount));
            } else {
                calmTime += deltaTime;
            }
            // Two or more fast frames adding up past the threshold act as one touch on the rod;
            // all counters then restart.
            if (dragOffset > shakeSens) {
                if (comboCount >= 2) {
                    // 模拟触摸
                    touchListener.touchDown(null, 5, 5, 0, 0);
                }
                dragOffset = 0.0f;
                calmTime = 0.0f;
                comboCount = 0;
            }
            // More than 0.05 seconds of calm frames discards a partial shake.
            if (calmTime > 0.05f) {
                dragOffset = 0.0f;
                calmTime = 0.0f;
                comboCount = 0;
            }
            // The current reading becomes the baseline for the next frame.
            accelX = x;
            accelY = y;
            accelZ = z;
        } else {
            Gdx.input.isPeripheralAvailable(Input.Peripheral.Compass);
        }
    }

    /**
     * 加载底图动画
     */
    private void loadBackgroundFrames(List<FileHandle> bgFiles) {
        // Builds a looping background animation from the given files; a failure on any file
        // discards all frames and falls back to the built-in pond image, and if that also fails
        // the previous animation stays.
        List<TextureRegion> textureRegions = new ArrayList<>();
        for (int i = 0; i < bgFiles.size(); i++) {
            FileHandle bgFile = bgFiles.get(i);
            try {
                Texture texture = new Texture(bgFile);
                // Each texture is recorded at once for disposal in dispose, including ones whose
                // frames are later discarded.
                bgTextures.add(texture);
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                Gdx.app.log(LOG_TAG, String.format("Image: %s (%d, %d)", bgFile.name(), texture.getWidth(), texture.getHeight()));
                textureRegions.add(new TextureRegion(texture));
            } catch (Exception e) {
                Gdx.app.error(LOG_TAG, String.format("Load background image error. file: %s, error: %s", bgFile.name(), e.getMessage()));
                textureRegions.clear();
                break;
            }
        }
        if (textureRegions.size() == 0) {
            // 使用默认底图
            Gdx.app.log(LOG_TAG, "loadBackground(): load default background bk/pond_10001.jpg");
            FileHandle defaultBgFile = Gdx.files.internal("bk/pond_10001.jpg");
            try {
                Texture texture = new Texture(defaultBgFile);
                bgTextures.add(texture);
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                Gdx.app.log(LOG_TAG, String.format("Image: %s (%d, %d)", defaultBgFile.name(), texture.getWidth(), texture.getHeight()));
                textureRegions.add(new TextureRegion(texture));
            } catch (Exception e) {
                Gdx.app.error(LOG_TAG, String.format("Load background image error. file: %s, error: %s", defaultBgFile.name(), e.getMessage()));
                return;
            }
        }
        TextureRegion[] imageFrames = new TextureRegion[textureRegions.size()];
        textureRegions.toArray(imageFrames);
        // 每帧1/6秒
        Animation animation = new Animation<>(0.16666667f, imageFrames);
        animation.setPlayMode(Animation.PlayMode.LOOP);
        bgAnimActor.setAnimationDrawable(new AnimationDrawable(animation));
        bgAnimActor.setPosition((1080f - bgAnimActor.getWidth()) / 2, 0);
        bgAnimActor.setRotation(0);
        // A background shorter than the stage is stretched to stage height, and autoSensitivity
        // keeps the ratio so the cut layer can match; frames 1600 high on a 1920 stage give 1.2.
        if (bgAnimActor.getFrameHeight() < stage.getHeight()) {
            bgScaledToHeight = true;
            autoSensitivity = stage.getHeight() / bgAnimActor.getHeight();
            bgAnimActor.setHeight(stage.getHeight());
        } else {
            bgScaledToHeight = false;
            autoSensitivity = 1;
            bgAnimActor.setHeight(bgAnimActor.getFrameHeight());
        }
        bgAnimActor.reset();
        Gdx.app.log(LOG_TAG, String.format("actorBg: width: %f, height: %f, position: (%f, %f), frame size: (%d, %d), bgScale: %f",
                bgAnimActor.getWidth(), bgAnimActor.getHeight(), bgAnimActor.getX(), bgAnimActor.getY(),
                bgAnimActor.getFrameWidth(), bgAnimActor.getFrameHeight(), autoSensitivity));
        Gdx.app.log(LOG_TAG, String.format("actorBg: Stage: width: %f, height: %f", stage.getWidth(), stage.getHeight()));
    }

    /**
     * 加载自定义底图
     */
    private void loadCustomBackground() {
        Gdx.app.log(LOG_TAG, "loadBackgroundCustom()");
        // Builds a one-frame animation from the scaled custom pixmap; the previous custom texture
        // is disposed only after the new drawable is set.
        Texture texture = new Texture(customBgPixmap);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion background = new TextureRegion(texture);
        TextureRegion[] imageFrames = new TextureRegion[]{background};
        Animation animation = new Animation<>(0.16666667f, imageFrames);
        animation.setPlayMode(Animation.PlayMode.LOOP);
        bgAnimActor.setAnimationDrawable(new AnimationDrawable(animation));
        if (customBgTexture != null) {
            customBgTexture.dispose();
        }
        customBgTexture = texture;
        {
            // 确认自定义鱼坪底图图片尺寸
            Gdx.app.log(LOG_TAG, String.format("actorBg: W: %f, H: %f", bgAnimActor.getWidth(), bgAnimActor.getHeight()));
        }
        // 居中放置图片
        bgAnimActor.setPosition((1080f - bgAnimActor.getWidth()) / 2, (stage.getHeight() - bgAnimActor.getHeight()) / 2);
        // 旋转调整
        bgAnimActor.setOrigin(bgAnimActor.getWidth() / 2, bgAnimActor.getHeight() / 2);
        int rotate = 0; // 不旋转
        // A landscape image is turned 270 degrees about its centre to fill the portrait layout.
        if (bgAnimActor.getWidth() > bgAnimActor.getHeight())
            rotate = 3; // 横图旋转270度
        switch (rotate) {
            case 0:
                bgAnimActor.setRotation(0);
                break;
            case 1:
                bgAnimActor.setRotation(90);
                break;
            case 2:
                bgAnimActor.setRotation(180);
                break;
            case 3:
                bgAnimActor.setRotation(270);
                break;
        }
        bgAnimActor.reset();

        // Marks the custom background as loaded: the pond counter hides and resume rebuilds the
        // texture.
        bgReady = true;
    }

    /**
     * 加载鱼坪底图
     */
    private void loadPondBackgrounds() {
        Gdx.app.log(LOG_TAG, "curPondId: " + curPondId);
        // Nothing is loaded until a pond has been selected.
        if (curPondId == -1) {
            // 鱼坪未选择
            Gdx.app.log(LOG_TAG, "Pond not selected");
            return;
        }
        // The file list depends on the dynamic-water setting.
        String[] backgroundList = BackgroundManager.getPondBackgroundFiles(curPondId, configManager().isDynamicWater());
        if (backgroundList == null) {
            Gdx.app.log(LOG_TAG, String.format("ERROR: invalid background images. %d", curPondId));
            return;
        }
        Gdx.app.log(LOG_TAG, String.format("backgrounds: %d", backgroundList.length));
        final List<FileHandle> bgFiles = new ArrayList<>();
        for (int i = 0; i < backgroundList.length; i++) {
            FileHandle fh = Gdx.files.internal("bk/" + backgroundList[i]);
            // Built-in images are tried first, then the external pond folder; files found in
            // neither are skipped.
            if (!fh.exists()) {
                // 内置图片不存在，尝试加载外部图片
                fh = Gdx.files.external("/SeeBobber/pond/" + backgroundList[i]);
            }
            if (fh.exists()) {
                bgFiles.add(fh);
            } else {
                Gdx.app.log(LOG_TAG, String.format("Image file %s not exists", backgroundList[i]));
            }
        }
        loadBackgroundFrames(bgFiles);
        {
            // 动态水面时加载剪切图片
            String[] cutBgFiles = BackgroundManager.getCutPondBackgroundFiles(curPondId);
            // Cut frames are loaded only with dynamic water and a cut list for the pond; they must
            // come after loadBackgroundFrames, whose width and scale they copy.
            if (cutBgFiles != null && configManager().isDynamicWater()) {
                List<FileHandle> cutBgFhs = new ArrayList<>();
                for (int i = 0; i < cutBgFiles.length; i++) {
                    FileHandle fh = Gdx.files.internal("bk/" + cutBgFiles[i]);
                    if (!fh.exists()) {
                        // 内置图片不存在，尝试加载外部图片
                        fh = Gdx.files.external("/SeeBobber/pond/" + cutBgFiles[i]);
                    }
                    if (fh.exists()) {
                        cutBgFhs.add(fh);
                    } else {
                        Gdx.app.log(LOG_TAG, String.format("Image file %s not exists", cutBgFiles[i]));
                    }
                }
                loadCutBackgrounds(cutBgFhs);
            }
        }

        // A built-in pond clears the custom flag, so the pond counter shows again and resume does
        // not rebuild the custom texture.
        bgReady = false;
    }

    /**
     * 加载剪切底图动画
     */
    private void loadCutBackgrounds(List<FileHandle> cutBgFiles) {
        List<TextureRegion> textureRegions = new ArrayList<>();
        for (int i = 0; i < cutBgFiles.size(); i++) {
            FileHandle bgFile = cutBgFiles.get(i);
            try {
                Texture texture = new Texture(bgFile);
                bgTextures.add(texture);
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                Gdx.app.log(LOG_TAG, String.format("Image: %s (%d, %d)", bgFile.name(), texture.getWidth(), texture.getHeight()));
                textureRegions.add(new TextureRegion(texture));
            } catch (Exception e) {
                Gdx.app.error(LOG_TAG, String.format("Load background image error. file: %s, error: %s", bgFile.name(), e.getMessage()));
                textureRegions.clear();
                break;
            }
        }
        // Any load failure hides the cut layer rather than showing part of it.
        if (textureRegions.isEmpty()) {
            animActor.setVisible(false); // 不显示
            return;
        }
        TextureRegion[] imageFrames = new TextureRegion[textureRegions.size()];
        textureRegions.toArray(imageFrames);
        // 每帧1/6秒
        Animation animation = new Animation<>(0.16666667f, imageFrames);
        animation.setPlayMode(Animation.PlayMode.LOOP);
        animActor.setAnimationDrawable(new AnimationDrawable(animation));
        // Positioned by the full background's width and stretched by the same ratio, so the two
        // layers line up.
        animActor.setPosition((1080f - bgAnimActor.getWidth()) / 2, 0);
        animActor.setRotation(0);
        if (bgScaledToHeight) {
            animActor.setHeight(animActor.getFrameHeight() * autoSensitivity);
        } else {
            animActor.setHeight(animActor.getFrameHeight());
        }
        animActor.reset();
        Gdx.app.log(LOG_TAG, String.format("actorBgCut: width: %f, height: %f, position: (%f, %f), frame size: (%d, %d)",
                animActor.getWidth(), animActor.getHeight(), animActor.getX(), animActor.getY(),
                animActor.getFrameWidth(), animActor.getFrameHeight()));
    }

    /**
     * 加载鱼饵图标
     */
    private void loadLureSlot(int slot, Image slotActor, LabelBgActor slotLabel) {
        Gdx.app.log(LOG_TAG, String.format("load lure of slot: %d", slot));
        // The slot is hidden first and shown only if gear is equipped, at least one is owned and
        // the lure is found.
        slotActor.setVisible(false);
        slotLabel.setVisible(false);
        int placedGearId = gearManager().getGearEquipped(slot);
        if (placedGearId != -1) {
            // 该槽已装备
            int count = gearManager().getMyGearCount(placedGearId);
            Gdx.app.log(LOG_TAG, String.format("load lure of slot: %d, lure: %d, count: %d", slot, placedGearId, count));
            if (count > 0) {
                BaseGear lure = (Lure) gearManager().getGearById(placedGearId);
                if (lure != null) {
                    TextureRegion imgRegion = Assets.findRegion("gear/" + lure.img);
                    // Height keeps the image's aspect ratio at the slot's width; a 100 × 150
                    // region in a 64.8 wide slot gives 97.2.
                    float imgHeight = slotActor.getWidth() * imgRegion.getRegionHeight() / imgRegion.getRegionWidth();
                    TextureRegionDrawable brand = new TextureRegionDrawable(imgRegion);
                    // Counts above 99 show as "99+".
                    if (count > 99) {
                        slotLabel.setText("99+");
                    } else {
                        slotLabel.setText(Integer.toString(count));
                    }
                    slotActor.setDrawable(brand);
                    slotActor.setHeight(imgHeight);
                    slotActor.setVisible(true);
                    slotLabel.setVisible(true);
                }
            }
        }
    }

    /**
     * 加载当前鱼饵
     */
    private void loadLures() {
        // Skipped while a feed animation runs; that animation calls loadLures itself when it
        // finishes.
        if (feedingInProgress) {
            return;
        }
        loadLureSlot(6000, lureImage1, lureLabel1);
        loadLureSlot(6001, lureImage2, lureLabel2);
        loadLureSlot(6010, lureImage3, lureLabel3);
        loadLureSlot(6020, lureImage4, lureLabel4);
        Gdx.app.log(LOG_TAG, String.format("Lure visible: %b, %b", lureImage1.isVisible(), lureImage2.isVisible()));
    }

    private void initMusic() {
        // Type 0 plays background music, preferring a custom file and falling back to the built-in
        // track if the custom one is missing or cannot be opened; type 1 plays random nature
        // sounds instead. The rain track is loaded in every case.
        int maskMusicType = configManager().getMaskMusicType();

        // 非伪装模式，播放背景音乐
        if (maskMusicType == 0) {
            hasStarted = false;

            String customMusic = configManager().getCustomMusic();
            Gdx.app.log("seebobber", "Background Music: " + customMusic);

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
            natureSoundCountdown = randomMaskIndex();
        }

        if (rainMusic == null) {
            rainMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/rain.mp3"));
        }

        rainMusic.setLooping(true);
    }

    /**
     * Gives 15 to 40 seconds, since MathUtils.random(25) includes both 0 and 25.
     */
    private int randomMaskIndex() {
        return MathUtils.random(25) + 15;
    }

    /**
     * 5 to 10 seconds while waiting for a tourney start, otherwise 30 to 60.
     */
    private int randomBiteDelay() {
        if (state == STATE_TOURNEY_WAITING) {
            return MathUtils.random(5, 10);
        }
        return MathUtils.random(30, 60);
    }

    /**
     * Once-a-second tick: saves gear timer changes, runs the interface's main timer, then steps
     * each countdown and fires its task when it reaches zero. Counters starting at 0 fire on the
     * first tick.
     */
    private void updateTimers() {
        gearManager().saveGearTimerChanged();

        gameInterface().onMainTimer();

        // During a tourney the tourney counter and uploads run; otherwise the pond counter.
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

        minSpawnDelay--;
        if (minSpawnDelay <= 0) {
            uploadBetGameData();
            minSpawnDelay = 180;
        }

        maxSpawnDelay--;
        if (maxSpawnDelay <= 0) {
            uploadPondGameData();
            maxSpawnDelay = 480;
        }

        bonusCount--;
        if (bonusCount <= 0) {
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

        // Never reset here; only resetHealthNotifyTimer restores it.
        hourSeconds--;
        // Fish timers advance by one second per tick.
        dataManager().updateFishTimer(1);

        hintTicks--;
        if (hintTicks <= 0) {
            gameInterface().refreshPondMaxList();
            hintTicks = 60;
        }

        // The countdown is only reset once the wish refresh actually happens
        lowWeightThreshold--;
        // Wishes refresh only while the activity runs and after construction; otherwise the count
        // keeps falling and the refresh happens on the first allowed tick.
        if (lowWeightThreshold <= 0 && !activityPaused && bobberActive) {
            gameInterface().refreshWish();
            lowWeightThreshold = 60;
        }

        if (birdsActor != null) {
            boolean isNight = DayNightHelper.isNight(serverTime().getServerNow()) && configManager().isEnableNightMode();
            FishPond curPond = configManager().getCurFishPond();
            // Birds only appear by day, without rain, at ponds whose locationType is 0.
            if (!isNight && !isRaining() && curPond.locationType == 0) {
                birdsActor.onTimer();
            }
        }

        ambientTimer--;
        if (ambientTimer <= 0) {
            spawnJumpBatch();
            ambientTimer = MathUtils.random(20, 90);
        }
    }

    /**
     * Starts the background track at half volume only for music type 0 and only when background
     * music is not masked.
     */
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
     * Keeps a netted fish at the surface, bobbing it 22.5 units up and down each second with the
     * line following; after 10 seconds the fish escapes and an empty catch is recorded, unless
     * yuActor's actions are cleared first.
     */
    private void playFishHeadAnimation() {
        Gdx.app.log("seebobber", "playFishHeadAnimation");
        yuActor.clearActions();
        yuXianActor.clearActions();

        Vector2 yuPos = yuXianActor.getTargetPos();

        // The fish is kept above the bait tray, and out of the scaled keep-net image area at the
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
                                    // Each rise also makes three fading rings at the surfacing
                                    // point.
                                    yuXianActor.moveToTarget(
                                            yuActor.getX(), yuActor.getY() + 45 / 2.0f, 1.0f);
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

        // This timed escape lives on yuActor, so clearing yuActor's actions also cancels it.
        yuActor.addAction(Actions.sequence(
                Actions.delay(10),
                Actions.run(() -> {
                    yuActor.clearActions();
                    yuActor.setVisible(false);
                    chaoWangActor.clearActions();
                    chaoWangActor.setVisible(false);
                    yuXianActor.clearActions();
                    yuXianActor.setVisible(false);

                    spawnBurst(yuActor.getX(), yuActor.getY(), 4, 1.5f);
                    addRippleEffect(yuActor.getX(), yuActor.getY(), 0.3f);

                    dataManager().refreshFishData(false, 0, 0);
                    yuGanActor.setState(YuGanActor.STATE_TAKING_BACK);

                    if (!configManager().isMaskMusic()) {
                        Assets.sndNoFish.play();
                    }
                })));
    }

    /**
     * Plays the fish run after a strike: picks a list of line movements by weight, sets
     * fishRunAction to run when they finish, vibrates, and loops the catch sound for fish over
     * 5000.
     */
    private void playFishMovements() {
        if (!configManager().isMaskMusic()) {
            if (getStageManager().getCurWeight() > 5000) {
                Assets.sndGetBigFish.play();
            } else {
                Assets.sndFishGo.play();
            }
        }

        // Each movement's base time is the rod's rodSlidFishTime; every movement after the first
        // takes twice that.
        float duration = getEquippedRod().rodSlidFishTime * 1.0f;
        yuXianActor.setVisible(true);
        yuXianActor.setTargetPos(centerX, centerY);

        ArrayList<YuXianActor.FishMovement> movements = new ArrayList<>();

        // Type 99 gets a single small movement regardless of weight.
        if (getStageManager().getCurFishType() == 99) {
            float angle = MathUtils.random(5.0f);
            float scale = (MathUtils.random(20.0f) + 100) / 100.0f;
            movements.add(new YuXianActor.FishMovement(angle, scale, duration));
        } else {
            // Heavier fish get more movements: one at level 1, two at level 2, up to seven at
            // level 6.
            int vibrateLevel = getVibrateLevel(fishWeight);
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
                    // The last movement negates the signed sum of the earlier ones plus a random
                    // drift; earlier moves of −10 and +50 give 10 − 50 = −40, plus up to 50.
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
                    float angle7 = -(0 - angle1 + angle2 - angle3 + angle4 - angle5 + angle6);
                    angle7 += MathUtils.random(30.0f);
                    movements.add(new YuXianActor.FishMovement(angle7, scale, duration * 2.0f));
                    break;
                }
            }
        }

        // The callback is set before the movements start so it is in place when they finish.
        yuXianActor.setOnMovementsDone(fishRunAction);
        yuXianActor.addMovements(movements);

        vibrateFishRunning(fishWeight);

        lastFishTime = System.currentTimeMillis();

        if (fishWeight > 5 * 1000 && !configManager().isMaskMusic()) {
            Assets.sndFishCatch.loop();
        }
    }

    /**
     * Lands a fish lifted from the bobber: hides the line, idles the rod, moves the fish from the
     * line's target, then validates and records the catch. Type 99 flies off the screen; other
     * fish arc into the image at the lower left.
     */
    private void playGetFishFromFuPiao() {
        Gdx.app.log("seebobber", "playGetFishFromFuPiao");
        yuXianActor.setVisible(false);
        yuXianActor.clearActions();
        yuGanActor.setState(YuGanActor.STATE_IDLE);

        Vector2 yuPos = yuXianActor.getTargetPos();
        Gdx.app.log("seebobber", String.format("yuPos: (%f, %f)", yuPos.x, yuPos.y));
        yuActor.setPosition(yuPos.x, yuPos.y);
        yuActor.setMaskPos(yuPos.x, yuPos.y);

        if (!configManager().isMaskMusic()) {
            Assets.sndFishOutWater.play();
        }

        // The landing point is the horizontal middle of the scaled image; a fish at x 540 with
        // that image at 0 and 324 wide gives deltaX = 162 − 540 = −378, split over the two halves
        // of the arc.
        float startPosX = bobberLeftImage.getX()
                + bobberLeftImage.getWidth() * bobberLeftImage.getScaleX() / 2.0f;
        float deltaX = startPosX - yuPos.x;

        // Type 99 leaves past the right edge in lefty mode and past the left edge otherwise.
        float targetPosX;
        if (configManager().isLeftyMode()) {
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

                        int fishType = getStageManager().getCurFishType();
                        int fishWeight = getStageManager().getCurWeight();
                        // Type 99 starts as not valid, so it is never counted; the stage, gear and
                        // weather checks below can also clear the flag, each reported through
                        // reportCheater with its own code.
                        boolean isValid = getStageManager().getCurFishType() != 99;
                        boolean isValidStage = getStageManager()
                                .isValidStageMac(fishType, fishWeight);
                        if (!isValidStage) {
                            gameInterface().reportCheater(7,
                                    String.format("Stage fish type: %d, weight: %d, MAC invalid",
                                            getStageManager().getCurFishType(),
                                            getStageManager().getCurWeight()));
                            isValid = false;
                        }
                        if (!gearManager().isValidGearMac()) {
                            gameInterface().reportCheater(20,
                                    String.format("CurWeightParam: %s",
                                            getStageManager().getCurWeightParamJson()));
                            isValid = false;
                        }
                        if (!WeatherHelper.isWeatherDataValid(weatherData)) {
                            gameInterface().reportCheater(21,
                                    String.format("Weather: %s",
                                            WeatherHelper.getWeatherJson(weatherData)));
                            isValid = false;
                        }

                        // Records the result straight through the data manager, without the
                        // tourney and level steps of refreshFishData.
                        dataManager().refreshFishData(isValid,
                                getStageManager().getCurFishType(),
                                getStageManager().getCurWeight());
                        if (isValid) {
                            gearManager().addCurrentGearFishNum();
                            updatePondReport();
                        }

                        refreshTopBar();

                        setState(STATE_OVER);
                    })
            ));
        } else {
            // Rises 70% of the way to the top in 1.2 seconds, becomes unmasked, then falls back to
            // y 0 in 1.6 seconds while reaching the landing x.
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
                        // The mask is lifted at the top of the arc so the whole fish shows while
                        // it falls.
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

                        int fishType = getStageManager().getCurFishType();
                        int fishWeight = getStageManager().getCurWeight();
                        boolean isValid = fishType != 99;
                        boolean isValidStage = getStageManager()
                                .isValidStageMac(fishType, fishWeight);
                        if (!isValidStage) {
                            gameInterface().reportCheater(7,
                                    String.format("Stage fish type: %d, weight: %d, MAC invalid",
                                            getStageManager().getCurFishType(),
                                            getStageManager().getCurWeight()));
                            isValid = false;
                        }
                        if (!gearManager().isValidGearMac()) {
                            gameInterface().reportCheater(20,
                                    String.format("CurWeightParam: %s",
                                            getStageManager().getCurWeightParamJson()));
                            isValid = false;
                        }
                        if (!WeatherHelper.isWeatherDataValid(weatherData)) {
                            gameInterface().reportCheater(21,
                                    String.format("Weather: %s",
                                            WeatherHelper.getWeatherJson(weatherData)));
                            isValid = false;
                        }

                        // At bet ponds the roll result decides what is recorded, and the weight
                        // checks run only for a valid fish that did not win the roll.
                        if (isBetPond()) {
                            refreshFishData(catchConfirmed, fishType, fishWeight);

                            if (isValid && !catchConfirmed) {
                                checkFishWeight(fishType, fishWeight);
                                dataManager().refreshAllFishMaxWeight(fishWeight, fishType);
                            }
                        } else {
                            refreshFishData(isValid, fishType, fishWeight);
                        }

                        // The personal best needs only the stage check, not the gear or weather
                        // checks.
                        if (isValidStage && fishWeight > dataManager().getMaxFishWeight()) {
                            dataManager().setMaxFish(fishWeight, fishType);
                        }

                        refreshTopBar();

                        // A lucky fish outside tourneys and bet ponds spins the roulette;
                        // otherwise the day-5 award dialog may appear, and failing that the screen
                        // goes idle.
                        if (catchConfirmed) {
                            if (!hasTourney() && !isBetPond()) {
                                setState(STATE_LUCK);
                                setShakePaused(true);
                                showRoulette(1);
                            } else {
                                setState(STATE_OVER);
                            }
                        } else {
                            if (gameInterface().shouldContinuousDayAward(5)) {
                                setState(STATE_LUCK);
                                setShakePaused(true);
                                gameInterface().show5DayAwardDialog();
                            } else {
                                setState(STATE_OVER);
                            }
                        }
                    })
            ));
        }
    }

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
     * A bet pond wins the red fish when random(100), from 0 to 100 inclusive, is at most
     * redFishRate; a rate of 10 wins on 11 of 101 values.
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
        // Only for logged-in players outside tourneys at pond types 1, 3 and 19999, and never for
        // net-sized fish or the fish types listed below.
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

        // Wins only on 0 from 0 to rate inclusive, so a rate of 99 gives one chance in 100.
        int someValue = MathUtils.random(configManager().getRedFishRate());
        Gdx.app.log("seebobber", String.format("Luck number: %d", someValue));
        if (someValue == 0) {
            return true;
        }
        return false;
    }

    /**
     * Gives red fish in scoreType 3 tourneys by comparing a target count against the expected
     * catch of the whole field.
     */
    private boolean rollTourneyRedFish() {
        Tourney tourney = configManager().getCurTourney();
        if (tourney == null)
            return false;
        if (tourney.scoreType == 3) {
            Gdx.app.log("seebobber", String.format("randomTourneyRedFish: numPerMin: %f", configManager().getNumPerMin()));
            // At least one player is assumed so the expected total is not zero.
            int userNum = Math.max(gameInterface().getTourneyPlayerNum(), 1);
            // Expected catches are numPerMin × minutes × players; 0.1, 30 and 5 give 15.
            float calcTourneyRedFish = configManager().getNumPerMin() * tourney.duration * userNum;
            // 红鲫数量在下限 max(prize/200, 2) 与上限 min(prize/100, 10) 之间随机
            int calcRedFishUpperLimit = Math.min(tourney.prize / 100, 10);
            int calcRedFishLowerBound = Math.max(tourney.prize / 200, 2);
            // A small prize can make the upper limit fall below the lower; it is then raised to
            // match. A prize of 100 gives limits of 1 and 2, so the target is 2.
            calcRedFishUpperLimit = calcRedFishUpperLimit < calcRedFishLowerBound ? calcRedFishLowerBound : calcRedFishUpperLimit;
            int redFishToGive = calcRedFishLowerBound + MathUtils.random(calcRedFishUpperLimit - calcRedFishLowerBound);
            // Wins when a random value from 0 up to the expected total is at most the target;
            // targets of 5 to 10 against 15 win a third to two thirds of the time.
            if (MathUtils.random(calcTourneyRedFish) <= redFishToGive)
                return true;
        }
        return false;
    }

    // 夜钓浮漂时长用完后换下一个，没有剩余则换回普通浮漂
    private void applyNightBobber() {
        // Renews a timed bobber whose timer has run out: one unit is consumed; if more remain the
        // timer restarts, otherwise bobber 4001 is equipped in slot 4000 and toast 4 is shown
        // once.
        if (configManager().isEnableNightMode()) {
            Bobber equippedBobber = gearManager().getEquippedBobber();
            // Only bobbers with a power duration expire; others are never consumed here.
            if (equippedBobber != null && equippedBobber.bobberPowerDuration > 0 && gearManager().getGearTimer(equippedBobber.id) <= 0L) {
                gearManager().decMyGear(equippedBobber.id, 1);
                if (gearManager().getMyGearCount(equippedBobber.id) > 0) {
                    gearManager().setGearTimer(equippedBobber.id, equippedBobber.bobberPowerDuration);
                    normalBobberHintShown = false;
                    Gdx.app.log("seebobber", String.format("use next night fupiao, rest: %d", gearManager().getMyGearCount(equippedBobber.id)));
                    if (!firstNightBobber)
                        gameInterface().showHintToast(3);
                    firstNightBobber = false;
                } else {
                    gearManager().equipGear(4000, 4001);
                    if (!normalBobberHintShown) {
                        normalBobberHintShown = true;
                        gameInterface().showHintToast(4);
                    }
                }
            }
        }
    }

    /**
     * Creates weatherData on first use, then copies the current rain phase and duration into it so
     * the cast sees them.
     */
    private void syncWeatherData() {
        if (weatherData == null)
            WeatherHelper.updateMac(weatherData = new WeatherData());
        weatherData.curRainState = rainState;
        weatherData.curRainDuration = mRainDuration;
    }

    // 倒计时结束时随机播放一段与昼夜相符的环境音，避免与上一次重复
    private void playNatureSound() {
        // Needs nature sounds enabled (music type 1, background not masked), loaded sounds, no
        // fish run and no rain; the countdown is only stepped while these hold.
        if (!configManager().isMaskBkMusic() && hasStarted && Assets.natureSounds.size() > 0 && state != STATE_ANIM
                && rainState != 2 && --natureSoundCountdown <= 0) {
            natureSoundCountdown = randomMaskIndex();
            boolean isNight = DayNightHelper.isNight(serverTime().getServerNow()) && configManager().isEnableNightMode();
            Sound sound = null;
            int tries = 0;
            // Up to ten random picks look for a clip that differs from the last and suits the time
            // of day; if none fits, this turn stays silent but the countdown still restarts.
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
    private void loadCustomBackgroundPixmap() {
        // Scales the custom pond image into a pixmap the size of the layout, 1080 × stage height,
        // swapping the two for landscape images so they can be rotated later.
        int height = (int) stage.getHeight();
        int width = 1080;
        Gdx.app.log("seebobber", String.format("pixmapCustBg: W: %d, H: %d", 1080, height));
        FishPond fishPond = configManager().getCurFishPond();
        if (fishPond.getId() == 19999) {
            String location = fishPond.getLocation();
            try {
                Pixmap pixmap = new Pixmap(Gdx.files.absolute(location));
                // A landscape image gets a pixmap stage-height wide and 1080 high.
                if (pixmap.getWidth() > pixmap.getHeight()) {
                    width = (int) stage.getHeight();
                    height = 1080;
                }
                customBgPixmap = new Pixmap(width, height, pixmap.getFormat());
                customBgPixmap.setFilter(Pixmap.Filter.BiLinear);
                Gdx.app.log("seebobber", String.format("Custom background: (%d, %d)", customBgPixmap.getWidth(), customBgPixmap.getHeight()));
                // The source pixmap is drawn scaled into the target with bilinear filtering, then
                // disposed.
                customBgPixmap.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, width, height);
                pixmap.dispose();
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
        // Fades only when the rain state changed since the last fade; only RAIN_RAINING fades in,
        // every other state fades out.
        if (rainState == displayedRainState)
            return;
        if (rainState == 2) {
            rainGroup.addAction(Actions.sequence(Actions.visible(true), Actions.alpha(0.0F), Actions.fadeIn(3.0F)));
        } else {
            rainGroup.addAction(Actions.sequence(Actions.fadeOut(3.0F), Actions.visible(false)));
        }
        displayedRainState = rainState;
    }

    /**
     * Hides the feeding lure icon and its backdrop.
     */
    void hideGearIcons() {
        if (extraGearBg.isVisible())
            extraGearBg.setVisible(false);
        if (adjustGearIcon.isVisible())
            adjustGearIcon.setVisible(false);
    }

    // 喂食中时显示当前饵料的图标及耐久
    void updateFeedGearIcons() {
        // Shows the lure being fed in the spare icon while a feed runs, swapping the gear only
        // when its id changes, and refreshes its durability each tick.
        int curLureId = getStageManager().getCurLureId();
        if (getStageManager().isFeeding(-1)) {
            BaseGear gear = gearManager().getGearById(curLureId);
            if (!extraGearBg.isVisible())
                extraGearBg.setVisible(true);
            if (!adjustGearIcon.isVisible())
                adjustGearIcon.setVisible(true);

            if ((adjustGearIcon.getGear() == null || adjustGearIcon.getGear().id != gear.id)) {
                adjustGearIcon.setGear(gear);
            }
            adjustGearIcon.updateDurability();
        } else {
            hideGearIcons();
        }
    }

    /**
     * Casts or strikes as a tap on the rod would.
     */
    @Override
    public void clickYugan() {
        touchListener.touchDown(null, 5.0f, 5.0f, 0, 0);
    }

    /**
     * Feeds the lure in the given slot unless a fish run is animating or the net is out; unknown
     * slot ids do nothing.
     */
    @Override
    public void doFeedLureNoHint(int lureId) {
        if (getState() != STATE_ANIM && !chaoWangActor.isVisible()) {
            int gearEquipped = gearManager().getGearEquipped(lureId);
            if (lureId == 6000) {
                doFeedWithLure(lureImage1, lureLabel1, gearEquipped);
            } else if (lureId == 6001) {
                doFeedWithLure(lureImage2, lureLabel2, gearEquipped);
            } else if (lureId == 6010) {
                doFeedWithLure(lureImage3, lureLabel3, gearEquipped);
            } else if (lureId == 6020) {
                doFeedWithLure(lureImage4, lureLabel4, gearEquipped);
            }
        }
    }

	/**
	 * Slides the caught-fish text in from the right edge to the centre, holds 2 seconds, and moves
	 * it off to the left, hiding the weather text meanwhile. Text 400 wide stops at x 340 and
	 * leaves to x −600.
	 */
	private void showFishCaughtText(int fishType, int weight) {
		FishPond pond = configManager().getCurFishPond();
		int score = dataManager().getAllScore();
		bubbleLabel.clearActions();
		bubbleLabel.setText(gameInterface().getTxtGetFish(fishType, weight, pond, score));
		bubbleLabel.setPosition(1080.0F, topBarActor.getY() - bubbleLabel.getPrefHeight() + 33.75F);
		// The weather text comes back afterwards only if the weather is valid.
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

	/**
	 * Reapplies the equipped gear to the scene on every state change: picks and re-parents the
	 * bobber actor, refreshes the rod, applies night mode and timed bobbers, and reloads the top
	 * bar and lure slots.
	 */
	@Override
	public void initStage() {
		Gdx.app.log("seebobber", "initStage()");
        // The equipped bobber must exist here; its style picks the actor and its power duration
        // picks the group.
        Bobber fuPiao = gearManager().getEquippedBobber();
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
        // The actor is detached first so a bobber change cannot leave it in both timedBobberGroup and
        // yuGroup.
        fuPiaoActor.remove();
        // 带时长的浮漂放在单独的组中
		if (fuPiao.bobberPowerDuration > 0) {
			timedBobberGroup.addActor(fuPiaoActor);
		} else {
			yuGroup.addActor(fuPiaoActor);
		}
        fuPiaoActor.setVisible(false);

        // refreshYuGan also repositions the bobber, fish mask and light centre for the current
        // rod.
        refreshYuGan();

        // At night the mask shows and lights and timed bobbers are renewed; by day, or with night
        // mode off, the mask and light timer hide.
        if (configManager().isEnableNightMode()) {
            Gdx.app.log("seebobber", String.format("Night mode enabled, alpha %f, isNight: %b", getNightAlpha(), DayNightHelper.isNight(serverTime().getServerNow())));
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

        runPendingAction();
	}

    /**
     * True from prepareRain starting a rain cycle until its after-rain phase ends; updateWeather
     * refuses new weather while it holds.
     */
    public boolean isRaining() {
        if (weatherData != null && weatherData.rain != 0) {
            return mRainWaitTimer > 0L || mRainingTimer > 0L || mRainAfterTimer > 0L;
        }
        return false;
    }

    public boolean isWatchEnabled() {
        return watchEnabled;
    }

    public boolean isWatching() {
        return watchState == 1;
    }

    /**
     * Records a catch: valid fish are weight-checked, counted on the gear, reported, checked for a
     * level-up and, in tourneys, added to tourney data with an upload and red-fish refresh.
     */
    public void refreshFishData(boolean isValid, int curFishType, int curFishWeight) {
        Gdx.app.log("seebobber", String.format("refreshFishData:isValid: %b, curFishType: %d, curFishWeight: %d",
                isValid, curFishType, curFishWeight));
        if (isValid) {
            checkFishWeight(curFishType, curFishWeight);
        }
        dataManager().refreshFishData(isValid, curFishType, curFishWeight);
        if (isValid) {
            gearManager().addCurrentGearFishNum();
            updatePondReport();
            checkUserLevel();
            if (hasTourney()) {
                dataManager().refreshTourneyData(isValid, curFishType, curFishWeight, catchConfirmed);
                gameInterface().uploadTourneyDataSlient();
                updateRedFishIcons();
                if (curFishType != 0 && curFishType != 21 && curFishType != 22) {
                    Gdx.app.log("seebobber", String.format("refreshFishData: invalid fish: %d", curFishType));
                }
            }
        }
    }

    /**
     * Refreshes all five icons in hook, line, bobber, rod, bait order, then their broken marks.
     */
    @Override
    public void refreshGearIcon() {
        gearIcons[0].setGear(gearManager().getEquippedHook());
        gearIcons[1].setGear(gearManager().getEquippedLine());
        gearIcons[2].setGear(gearManager().getEquippedBobber());
        gearIcons[3].setGear(gearManager().getEquippedRod());
        gearIcons[4].setGear(gearManager().getEquippedBait());
        updateGearStatus();
    }

    /**
     * Reloads the adjust panel from the current line set and updates the water line.
     */
    @Override
    public void refreshLineSet() {
        adjustBobberActor.reloadBobberData();
        updateWaterLine();
    }

    /**
     * Ticket ponds (type 5) show the coin value of the current catch, other ponds the total score.
     * Pond types 2, 4 and 5 show the current count and weight, scoreType 2 tourneys the biggest
     * fish, and everything else today's totals.
     */
    @Override
    public void refreshTopBar() {
        topBarActor.setBaitNum(gearManager().getAllBait());
        Tourney tourney = configManager().getCurTourney();
        FishPond fishPond = configManager().getCurFishPond();
        if (fishPond.getPondType() == 5) {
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

            if (tourney.getScoreType() == 2) {
     			int curFishType = dataManager().getCurMaxFishType();
    			topBarActor.setFishText(gameInterface().getFishName(curFishType));
    			topBarActor.setWeight(dataManager().getCurMaxFishWeight());
    		} else {
    			topBarActor.setFishNum(dataManager().getCurFishNum());
    			topBarActor.setWeight(dataManager().getCurWeightNum());
    		}
        } else {
        	CurFishData fishData = dataManager().getCurFishData();
            topBarActor.setFishNum(fishData.todayNum);
            topBarActor.setWeight(fishData.todayWeight);
        }
    }

    /**
     * Pauses background music, which only exists for music type 0.
     */
    @Override
	public void pause() {
		super.pause();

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

    /**
     * Queues size rings at one spot, 0.3 seconds apart; the computed value goes in as the alpha
     * argument and initialDelay as the scale. Four rings at factor 0.7 get 0.8, 0.625, 0.45 and
     * 0.275.
     */
    void spawnBurstWave(final float x, final float y, int size, final float initialDelay, final float incrementalScaleFactor) {
        ParallelAction actions = Actions.sequence();
        for (int i = 0; i < size; i++) {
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

    /**
     * A ring burst with the default factor 0.7.
     */
    void spawnBurst(final float x, final float y, int size, final float initialDelay) {
        spawnBurstWave(x, y, size, initialDelay, 0.70f);
    }

    /**
     * Plays the drop animation once at (x0, y0) at half alpha and scale 2.25 times the factor,
     * then removes it; 0.3 gives scale 0.675.
     */
    private void addRippleEffect(final float x0, final float y0, final float incrementalScaleFactor) {
        AnimationDrawable animationDrawable = new AnimationDrawable(biteAnimation);
        final AnimatedActor splashImage = new AnimatedActor(animationDrawable);
        effectGroup.addActor(splashImage);
        splashImage.setScale(2.25F * incrementalScaleFactor);
        splashImage.setColor(1.0F, 1.0F, 1.0F, 0.50F);
        splashImage.setPosition(x0 - splashImage.getWidth() * splashImage.getScaleX() / 2.0F, y0 - splashImage.getHeight() * splashImage.getScaleY() / 2.0F);
        splashImage.setFinishedListener(actor -> actor.remove());
    }

    private void playSplashEffect() {
        float scale0 = 0.75F;
        // The burst origin is 75% across and 30% up the scaled keep-net image.
        float xi = bobberLeftImage.getWidth() * bobberLeftImage.getScaleX() * scale0 + bobberLeftImage.getX();
        float yi = bobberLeftImage.getHeight() * bobberLeftImage.getScaleY() * 0.30F + bobberLeftImage.getY();

        int particleSize = 4;
        spawnBurst(xi, yi, particleSize, 3.0f);
    }

    private void addFeedbackBursts(final float x0, final float y0) {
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

    /**
     * At the first report after the server date changes, counts reset for pond types 1, 3 and
     * 19999; other types only record the new date.
     */
    private void checkDateChange() {
        String curDate = BaseScreen.DF_DATE_CHANGE.format(new Date(serverTime().getServerNow()));
        if (!curDate.equalsIgnoreCase(dateText)) {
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

    /**
     * Syncs the rod actor with the equipped gear: bobber style, break state when idle and rod;
     * then recomputes the bobber point and places everything tied to the rod tip.
     */
    @Override
    public void refreshYuGan() {
        Bobber bobber = gearManager().getEquippedBobber();
        boolean changeYu = false;
        if (yuGanActor.isBobberSeven() != (bobber.bobberStyle == 7)) {
            yuGanActor.setBobberSeven(bobber.bobberStyle == 7);
            changeYu = true;
        }

        Gdx.app.log("seebobber", "State: " + getState());
        // The rod state is only reset while idle, so a running cast keeps its state.
        if (getState() == STATE_OVER) {
            if (gearManager().isLineBroken()) {
                Gdx.app.log("seebobber", "yugan isLineBroken");
                yuGanActor.setState(YuGanActor.STATE_LINE_BREAK);
            } else if (gearManager().isRodBroken()) {
                Gdx.app.log("seebobber", "yugan isYuganBroken");
                yuGanActor.setState(YuGanActor.STATE_BREAK);
            } else {
                Gdx.app.log("seebobber", "yugan idle");
                yuGanActor.setState(YuGanActor.STATE_IDLE);
            }
        }

        // With no rod equipped and a broken rod, rod 3001 is shown; with no rod and no break
        // nothing below runs.
        Rod rod = getEquippedRod();
        if (rod == null) {
            if (!gearManager().isRodBroken()) {
                return;
            }
            rod = (Rod) gearManager().getGearById(3001);
            yuGanActor.setRod(rod);
        }

        Gdx.app.log("seebobber", String.format("yuganId: %d", rod.id));
        // The rod actor is only given the rod again if it changed or the bobber style flipped.
        if (rod.id != yuGanActor.getRod().id || changeYu) {
            yuGanActor.setRod(rod);
        }

        updateFuPiaoPosition();
        fuPiaoActor.setPosition(centerX, centerY);
        yuActor.setMaskPos(centerX, centerY);
        nightMaskLightActor.setCenter(centerX, centerY);
        float linePosX;
        if (configManager().isLeftyMode()) {
            linePosX = yuGanActor.getWidth() / 2;
        } else {
            linePosX = 1080.0f - yuGanActor.getWidth() / 2;
        }
        // The line starts at the rod tip: half the rod's width in from the edge and 93% of its
        // height.
        float linePosY = yuGanActor.getHeight() * 0.9300948f;
        yuXianActor.setPosition(linePosX, linePosY);

        // Line set size ends at the rod's adjust line point in stage coordinates.
        float lineEndX = yuGanActor.getAdjustBobberLinePosX() + yuGanActor.getX();
        float lineEndY = yuGanActor.getAdjustBobberLinePosY() + yuGanActor.getY();
        lineSetActor.setSize(lineEndX, lineEndY);
    }

    @Override
    public void relayoutGroupMessage() {
        chatViewActor.relayoutItems();
    }

    /**
     * Per-frame work depends on state; it waits until the night masks, line and player count
     * exist.
     */
    @Override
    public void render(float deltaTime) {
        super.render(deltaTime);

        if (nightMaskGroup != null && nightMaskLightActor != null
            && nightMaskActor != null && yuXianActor != null
            && playerNumActor != null) {

            // OVER falls through into FISHING on purpose: it does everything FISHING does, plus
            // applyNightBobber first.
            switch (getState()) {
                case STATE_OVER:
                    applyNightBobber();
                    // falls through
                case STATE_FISHING:
                    if (configManager().isEnableNightMode() && DayNightHelper.isNight(serverTime().getServerNow())) {
                        updateNightLight();
                    }
                    updateShake(deltaTime);
                    onPondChanged();
                    updateFishStars(deltaTime);
                    updateRain(deltaTime);

                    // The tourney ends once the elapsed server time reaches the trimmed duration.
                    if (hasTourney()) {
                        long elapsed = serverTime().getServerNow() - tourneyStartTime;
                        if (elapsed >= tourneyDuration) {
                            Gdx.app.log("seebobber", String.format("Stop tourney: %d, %d, %d, %d", serverTime().getServerNow(), tourneyStartTime, elapsed, tourneyDuration));
                            endTourney();
                        }
                    }

                    FishPond pond = configManager().getCurFishPond();
                    // Ticket ponds end the bet when the ticket disappears or expires.
                    if (pond.getPondType() == 5) {
                        PondTicket ticket = getTicketManager().queryTicketValid(pond);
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

                    // Mask alpha follows getNightAlpha every frame, so dusk and dawn darken
                    // gradually.
                    if (configManager().isEnableNightMode()) {
                        nightMaskGroup.setVisible(DayNightHelper.isNight(serverTime().getServerNow()));
                        nightMaskLightActor.setCenter(centerX, centerY);
                        nightMaskLightActor.setColor(1, 1, 1, getNightAlpha());
                        nightMaskActor.setColor(1, 1, 1, getNightAlpha());
                    } else {
                        nightMaskGroup.setVisible(false);
                    }
                    refreshGearTimer();
                    break;
                // While waiting, only pond changes and the waiting player count are tracked.
                case STATE_TOURNEY_WAITING:
                    onPondChanged();
                    playerNumActor.setPlayerNum(gameInterface().getTourneyPlayerNum());
                    break;
                // During a fish run the light follows the line target, the fish or a full net,
                // held at or below half the stage height.
                case STATE_ANIM:
                    if (configManager().isEnableNightMode()) {
                        nightMaskGroup.setVisible(DayNightHelper.isNight(
                            serverTime().getServerNow()));
                        nightMaskLightActor.setColor(1, 1, 1, getNightAlpha());
                        nightMaskActor.setColor(1, 1, 1, getNightAlpha());
                        float centerYMax = stage.getHeight() / 2;
                        if (yuXianActor.isVisible()) {
                            Vector2 pos = yuXianActor.getTargetPos();
                            nightMaskLightActor.setCenter(pos.x, Math.min(pos.y, centerYMax));
                        } else if (yuActor.isVisible()) {
                            nightMaskLightActor.setCenter(yuActor.getX(), Math.min(yuActor.getY(), centerYMax));
                        } else if (chaoWangActor.isVisible() && chaoWangActor.getYuType() != ChaoWangActor.EMPTY && chaoWangActor.getYuType() != ChaoWangActor.FISH_OUT) {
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
                case STATE_TOURNEY_END:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Restarts the gear timer clock from now, so elapsed time before this is not charged.
     */
    @Override
    public void resetGoodsTimer() {
        goodsTimerMillis = System.currentTimeMillis();
    }

    @Override
    public void resetHealthNotifyTimer() {
        hourSeconds = CALL_TIME_TIMES;
    }

    /**
     * Layout depends on the stage size, so every resize re-lays out the actors.
     */
    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        layoutActors();
    }

    /**
     * Music resumes, and a custom background is rebuilt from its kept pixmap.
     */
    @Override
    public void resume() {
        super.resume();
        playBackgroundMusic();

        if (bgReady) {
            loadBackground();
        }
        Gdx.app.log("seebobber", "resume");
        Gdx.app.log("seebobber", String.format("actorBg scale x: %f, y: %f", bgAnimActor.getScaleX(), bgAnimActor.getScaleY()));
    }

    /**
     * Disposes music and every background texture; the texture list only grows during the screen's
     * life, so all background textures made here are released here.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (bgMusic != null) {
            bgMusic.dispose();
            bgMusic = null;
        }
        if (rainMusic != null) {
            rainMusic.dispose();
            rainMusic = null;
        }
        for (Texture texture : bgTextures) {
            texture.dispose();
        }
        bgTextures.clear();
        if (customBgTexture != null) {
            customBgTexture.dispose();
            customBgTexture = null;
        }
    }

    /**
     * One to four jumping fish of the same random kind (0, 1 or 2).
     */
    void spawnJumpBatch() {
        int fishType = MathUtils.random(2);
        int count = MathUtils.random(3) + 1;
        for (int i = 0; i < count; i++) {
            spawnJumpingYu(fishType);
        }
    }

    public ServerTimeIntf serverTime() {
        return gameInterface().getServerTime();
    }

    /**
     * Resuming sets the gear clock to zero so the paused time is not charged.
     */
    @Override
    public void setActivityPaused(boolean paused) {
        activityPaused = paused;
        if (!paused) {
            goodsTimerMillis = 0;
        }
    }

    @Override
    public void setNewGroupMessageNum(int num) {
        chatNumActor.setNum(num);
    }

    /**
     * Showing the message counter changes the right column, so the layout is redone.
     */
    @Override
    public void setNewMessageNum(int num) {
        messageNumActor.setVisible(true);
        messageNumActor.setNum(num);
        layoutActors();
    }

    @Override
    public void setPhoneTimeDiff(long ms) {
        lastRefreshMs = ms;
        Gdx.app.log("seebobber", String.format("setPhoneTimeDiff: %d", ms));
    }

    /**
     * Also read by setState to skip the rest dialog.
     */
    @Override
    public void setShakePaused(boolean paused) {
        isLoading = paused;
    }

    /**
     * Only an actual change runs: initStage and resetActorStatus rebuild the scene, then each
     * state shows its own actors.
     */
    @Override
    public void setState(int value) {
        if (state != value) {
            Gdx.app.log("seebobber", String.format("GameScreen.setState(): %d", value));
            state = value;
            initStage();
            resetActorStatus();
            nightMaskLightActor.setShowBait(true);
            switch (value) {
                case STATE_FISHING:
                    yuGanActor.setVisible(true);
                    adjustGearButton.setVisible(false);
                    break;
                case STATE_OVER:
                    updateGearStatus();
                    adjustGearButton.setVisible(true);
                    waitingGroup.setVisible(false);
                    // Idle shows the rest dialog unless shake is paused, plus the new-user arrows
                    // and the guide for the first or second run.
                    if (!isLoading) {
                        gameInterface().showRestDialog();
                    }
                    gameInterface().showFirstDayPaidDialog();
                    yuGanActor.setVisible(true);
                    yuGanActor.setTouchable(Touchable.enabled);
                    showNewUserHints();

                    if (getStageManager().getRunTimes() == 0) {
                        showGuide(1);
                    } else if (getStageManager().getRunTimes() == 1) {
                        showGuide(4);
                    }
                    break;
                case STATE_ANIM:
                    yuGanActor.setVisible(true);
                    yuXianActor.setVisible(true);
                    nightMaskLightActor.setShowBait(false);
                    break;
                case STATE_TOURNEY_WAITING:
                    waitingGroup.setVisible(true);
                    waitingTimer.setVisible(true);
                    coverImage.setVisible(true);
                    hintLabel.setVisible(false);
                    break;
                case STATE_TOURNEY_END:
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

    /**
     * Shows the roulette reset for the given type; it is hidden again by its rotate-done listener.
     */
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

    /**
     * Jumps one pooled fish somewhere within 225 units left to 225 right and 225 to 450 units
     * above the bobber: it rises 112.5 units, falls back with a tilt to −20 degrees, splashes at
     * both ends, then returns to the pool.
     */
    void spawnJumpingYu(int fishType) {
        float jumpingPosX = centerX - 225.0f + MathUtils.random(200) * 2.25f;
        float jumpingPosY = centerY + 225.0f + MathUtils.random(100) * 2.25f;
        Gdx.app.log("seebobber", String.format("Jumping pos: (%f, %f), fishType: %d", jumpingPosX, jumpingPosY, fishType));

        // Pooled fish keep their last state, so visibility, position, type, scale and rotation are
        // all set again.
        final YuActor jumpingYu = yuActorPool.obtain();
        jumpingYu.setVisible(true);
        jumpingYu.setPosition(jumpingPosX, jumpingPosY);
        jumpingYu.setMaskPos(jumpingPosX, jumpingPosY);
        jumpingYu.setMasked(true);
        yuGroup.addActor(jumpingYu);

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

        // The random start delay of up to 0.5 seconds staggers fish in a batch.
        jumpingYu.addAction(
            Actions.sequence(
                Actions.delay(MathUtils.random(0.5f)),
                Actions.moveTo(jumpingPosX, jumpingPosY),
                Actions.rotateTo(0.0f),
                Actions.parallel(
                    Actions.sequence(
                        Actions.run(() -> {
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
     * With valid rainy weather, starts a rain cycle in seconds: 1 to 5 minutes before rain, 2 to
     * 10 minutes of rain, then 30 to 50 minutes after; 3, 5 and 40 give 180, 300 and 2400.
     * Otherwise all rain timers clear.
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

    /**
     * Marks gear icons broken: the hook once its fish count reaches hookDullFishNum, for example
     * 50 of 50, and line, bobber and rod from the gear manager. The bait icon is never marked.
     */
    @Override
    public void updateGearStatus() {
        Gdx.app.log("seebobber", String.format("updateGearStatus(): "));
        Hook hook = gearManager().getEquippedHook();
        int hookFishNum = gearManager().getGearFishNum(hook.id);
        gearIcons[0].setBroken(hookFishNum >= hook.hookDullFishNum);
        gearIcons[1].setBroken(gearManager().isLineBroken());
        gearIcons[2].setBroken(gearManager().isBobberNeedChange()); // bobber
        gearIcons[3].setBroken(gearManager().isRodBroken()); // rod
        for (GearIconActor i : gearIcons) i.updateDurability();
    }

    /**
     * Takes new weather only when no rain cycle is running, updates the weather text and prepares
     * a rain cycle; resetting displayedRainState makes the next tick fade to the new state.
     */
    @Override
    public void updateWeather(WeatherData weather) {
        Gdx.app.log("seebobber", String.format("updateWeather: %s", weather.toString()));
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
        displayedRainState = -1;
    }

    /**
     * For a lure, feeds from the first lure slot that holds that gear; other categories are
     * ignored.
     */
    @Override
    public void userGear(int gearId) {
        int category = GearUtils.getCategoryId(gearId);
        if (category == 6000) {
            for (int id : GameConsts.gearSlots) {
                if (GearUtils.getCategoryId(id) == 6000) {
                    int using = gearManager().getGearEquipped(id);
                    if (using == gearId) {
                        tryFeedLure(id);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Steps the rain cycle once a second: waiting, raining with the rain track, after-rain, then
     * finished until prepareRain starts a new cycle.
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
        updateRainGroup();
    }

    // Accessors for YuDragListener, which lives outside this class.
    static SeeBobberInterface getGameInterface(GameScreen gamescreen) {
        return gamescreen.gameInterface();
    }

    static StageManagerIntf getStageManager(GameScreen gamescreen) {
        return gamescreen.getStageManager();
    }

    static ChaoWangActor getChaoWang(GameScreen gamescreen) {
        return gamescreen.chaoWangActor;
    }

    static float getNetGrabOffsetX(GameScreen gamescreen) {
        return gamescreen.netGrabOffsetX;
    }

    static float getNetGrabOffsetY(GameScreen gamescreen) {
        return gamescreen.netGrabOffsetY;
    }

    static Image getBubbleImage(GameScreen gamescreen) {
        return gamescreen.bubbleImage;
    }

    static Image getYuHuImage(GameScreen gamescreen) {
        return gamescreen.bobberLeftImage;
    }

    static void hideGuideArrow(GameScreen gamescreen) {
        gamescreen.hideGuideArrow();
    }

    static void playSplashEffect(GameScreen gamescreen) {
        gamescreen.playSplashEffect();
    }

    static void showFishCaughtText(GameScreen gamescreen, int fishType, int fishWeight) {
        gamescreen.showFishCaughtText(fishType, fishWeight);
    }

    static boolean isBetPond(GameScreen gamescreen) {
        return gamescreen.isBetPond();
    }

    static boolean isCatchConfirmed(GameScreen gamescreen) {
        return gamescreen.catchConfirmed;
    }

    static void checkFishWeight(GameScreen gamescreen, int fishType, int fishWeight) {
        gamescreen.checkFishWeight(fishType, fishWeight);
    }
}
