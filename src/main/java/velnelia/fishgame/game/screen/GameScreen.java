package velnelia.fishgame.game.screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;

import java.util.ArrayList;
import java.util.List;
import velnelia.fishgame.game.GameControlInterface;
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
import velnelia.fishgame.game.actor.base.FuPiaoActor;
import velnelia.fishgame.game.data.WeatherData;
import velnelia.fishgame.game.data.fishstage.FishStage;

/**
 * 钓鱼主界面
 *
 */
public class GameScreen extends BaseScreen implements GameControlInterface {
    public static final String TAG = "seebobber";
    public static final float STD_GAP = 22.5f;

    private GuideArrowActor clickRodArrow;
    private Group guideGroup;
    private GuideArrowActor changeRodArrow;
    private Group bobberGroup;
    private TimerActor timerActor;
    private Group adjustHideGroup;
    private WaitingTimerActor waitingTimer;
    private Group waitingGroup;
    private PlayerNumActor playerNumActor;
    private Group nightMaskGroup;
    private Label hintLabel;
    private Group bobberGroup2;
    private Image bgImage;
    private Group rouletteGroup;
    private GearIconActor[] gearIcons;
    private Group effectLayer;
    private Image bubbleImage;
    private Group adjustGroup;
    private GearIconActor adjustGearIcon;
    private Group adjustTipGroup;
    private Image frameImage;
    private Group rainGroup;
    private Image bottomPanelImage;
    private float lastTouchX;
    private float lastTouchY;
    private Label numberLabel;
    private AnimatedActor animActor;
    private ChatNumActor chatNumActor;
    private MessageNumActor messageNumActor;
    private PondMaxActor pondMaxActor;
    private AnimatedActor animActor1;
    private Sound chimeSound;
    private ChaoWangActor chaoWangActor;
    private float bobberX;
    private WeatherData weatherData;
    private float bobberY;
    private float bobberBaseY;
    private float bobberOffset;
    private TextureRegion fishIconRegion1;
    private TextureRegion fishIconRegion3;
    private TextureRegion bobberRegion;
    private Animation biteAnimation;
    private AdjustBobberActor adjustBobberActor;
    private LineSetActor lineSetActor;
    private Image guideArrowImage;
    private FishStage fishStage;
    private Image bobberRightImage;
    private int fishCount;
    private Image bobberLeftImage;
    private RainActor rainActor;
    private long startTime;
    private Image bobberSlotImage;
    private NightMaskActor nightMask;
    private long lastTime;
    private Image baitTrayImage;
    private ChatViewActor chatViewActor;
    private float rodAngle;
    private float dragDistance;
    private Image badgeImage;
    private CountDownActor countDownActor;
    private float lineLength;
    private int bobberState;
    private Image coverImage;
    private NightMaskLightActor nightMaskLightActor;
    private float waterLevelY;
    private LabelBgActor lineSlotLabelBg;
    private NightMaskActor nightMaskActor;
    private LabelBgActor baitSlotLabelBg;
    private NightLightTimerActor nightLightTimerActor;
    private LabelBgActor hookSlotLabelBg;
    private PlayerNumActor playerNumActor2;
    private LabelBgActor bobberSlotLabelBg;
    private RouletteActor rouletteActor;
    private TopBarActor topBarActor;
    private Image extraGearBg;
    private WeatherActor weatherActor;
    private WishActor wishActor;
    private YuGanActor yuGanActor;
    private BirdsActor birdsActor;
    private FuPiaoActor fuPiaoActor;
    private Group animGroup;
    private Pixmap customBgPixmap;
    private FuPiaoVerticalActor fuPiaoVerticalActor;
    private Group yuGroup;
    private FuPiaoSevenActor fuPiaoSevenActor;
    private Group effectGroup;
    private YuXianActor yuXianActor;
    private Group fishImageGroup;
    private YuActor yuActor;
    private Group bottomPanel;
    private long lastUpdateTime;
    private YuActorPool yuActorPool;
    private Group fishForegroundGroup;
    private Label bubbleLabel;
    private Group lightGroup;
    private Image coffeeIcon;
    private Group bubbleLabelGroup;
    private Label guideLabel;
    private Group dialogGroup;
    private Image waterIcon1;
    private Group uiGroup;
    /**
     * Created with the screen, so adding images never meets a null list.
     */
    private List<Image> imageList = new ArrayList<>();
    private boolean isAdjusting = false;
    private int rainState = 0;
    private boolean isBiting = false;
    private float animStateTime = 0.0f;
    private boolean isFishing = false;
    /**
     * Both music fields stay null until assigned, so any play, stop or dispose call must check for
     * null first.
     */
    private Music bgMusic = null;
    private Music ambientMusic = null;
    private boolean isPaused = false;
    private boolean isNight = false;
    private boolean isRaining = false;
    private boolean guideEnabled = true;
    private boolean soundEnabled = true;
    private boolean isCasting = false;
    private boolean isReeling = false;
    /**
     * Starts at -1, so on first use it differs from any non-negative stage id.
     */
    private int curStageId = -1;
    private float sinkOffset = 0.0f;
    private float floatOffset = 0.0f;
    private int biteCount = 0;
    private long lastBiteTime = 0L;
    private long lastTouchTime = 0L;
    private boolean fishHooked = false;
    private boolean fishEscaped = false;
    private boolean customBgLoaded = false;
    /**
     * Starts at -1, so on first use it differs from any non-negative fish id.
     */
    private int curFishId = -1;
    private float elapsedSeconds = 0.0f;
    private long nightLightDuration = 1800000L;
    private int tickCount = 0;
    private int secondCount = 0;
    private int birdsInterval = 180;
    private int birdsMaxInterval = 480;
    /**
     * MathUtils.random(180) gives 0 to 180 inclusive, so the first birds countdown varies per
     * screen. The 180 is a literal that only matches birdsInterval's starting value; changing
     * birdsInterval does not change this range.
     */
    private int birdsCountdown = MathUtils.random(180);
    private int wishCounter = 0;
    private int wishInterval = 900;
    private int minWaitSeconds = 60;
    /**
     * With the seconds unit in the name, the wait bounds run from 60 seconds to one hour (3600 /
     * 60 = 60 minutes).
     */
    private int maxWaitSeconds = 3600;
    private int waitSeconds = 0;
    private int idleSeconds = 0;
    private int minBiteSeconds = 10;
    /**
     * The bite window bounds sit inside the wait bounds: 10 to 60 here, against 60 to 3600 above.
     */
    private int maxBiteSeconds = 60;
    /**
     * These three ids all start at -1, so on first use each differs from any non-negative id.
     */
    private int curRodId = -1;
    private int curLineId = -1;
    private int curBaitId = -1;
    private long waitStartTime = 0L;
    private int hookCount = 0;
    private boolean isWaiting = false;
    private boolean vibrateEnabled = true;
    private int messageCount = 0;
    /**
     * Starts at -1, so on first use it differs from any non-negative weather index.
     */
    private int curWeatherIndex = -1;
    private long pauseTime = 0L;
    private long resumeTime = 0L;
    private long lastSyncTime = 0L;
    private int chatCount = 0;
    private boolean isChatShown = false;
    /**
     * Starts empty rather than null, so reading it before any chat text arrives gives a usable
     * string.
     */
    private String chatText = "";
    private boolean isOnline = false;
    private int retryCount = 0;
    private boolean isExiting = false;
    private long lastClickTime = 0L;
    private GearIconActor.OnIconClickListener gearIconClickListener;
    private Runnable fishRunAction1;
    private Runnable fishEscapedListener;
    private InputListener touchListener;
    private int screenWidth;
    private int screenHeight;
    private Runnable countDownRunnable;
    private int nightLightSeconds;

    /**
     * Static nested, so pooled actors hold no reference to the enclosing screen. Nothing here
     * resets a YuActor on free(), so state from earlier use may carry over when it is obtained
     * again.
     */
    static class YuActorPool extends Pool<YuActor> {
        /**
         * Uses Pool's default limits, so there is no upper bound on how many freed actors are kept
         * for reuse.
         */
        public YuActorPool() {}

        /**
         * Pool calls this only when obtain() finds no free actor, so it sets only the starting
         * state of a fresh actor.
         */
        @Override
        protected YuActor newObject() {
            YuActor actor = new YuActor(0,30);
            // New actors start hidden; the caller must make one visible after obtain() before it
            // is drawn.
            actor.setVisible(false);
            return actor;
        }
    }

}
