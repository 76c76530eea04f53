package velnelia.fishgame.game.screen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pool;

import velnelia.fishgame.game.Assets;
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
import velnelia.fishgame.game.data.LineSet;
import velnelia.fishgame.game.data.fishstage.FishStage;

public class GameScreen extends BaseScreen implements GameControlInterface {
    private GuideArrowActor clickRodArrow;
    private Group guideHintGroup;
    private GuideArrowActor changeRodArrow;
    private Group effectLayer;
    private TimerActor timerActor;
    private Group guideGroup;
    private WaitingTimerActor waitingTimer;
    private Group waitingGroup;
    private PlayerNumActor playerNumActor;
    private Group nightMaskGroup;
    private Label hintLabel;
    private Group overlayGroup;
    private Image waitingCoverImage;
    private Group rouletteGroup;
    private GearIconActor[] gearIcons;
    private Group gearGroup;
    private Image gearBackground;
    private Group adjustGroup;
    private GearIconActor adjustGearIcon;
    private Group adjustTipGroup;
    private Image extraGearBg;
    private Group rainGroup;
    private Image adjustGearBtn;
    private float bobberCenterX;
    private float bobberCenterY;
    private Label numberLabel;
    private AnimatedActor waterAnim;
    private ChatNumActor chatNumActor;
    private MessageNumActor messageNumActor;
    private PondMaxActor pondMaxActor;
    private AnimatedActor catchAnim;
    private ChaoWangActor chaoWangActor;
    private float chaoWangX;
    private float chaoWangY;
    private AdjustBobberActor adjustBobberActor;
    private LineSetActor lineSetActor;
    private Image bobberLeftImage;
    private FishStage fishStage;
    private Image bobberRightImage;
    private Image baitTrayImage;
    private RainActor rainActor;
    /**
     * Set to the current time each time the bobber enters the water.
     */
    private long biteTime;
    private Image hookImage;
    private NightMaskActor nightMask;
    private Image hookIcon;
    private ChatViewActor chatViewActor;
    private Image lineImage;
    private CountDownActor countDownActor;
    private Image baitImage;
    private NightMaskLightActor lightMaskActor;
    private LabelBgActor hookNameLabel;
    private NightMaskActor nightMaskActor;
    private LabelBgActor lineName;
    private NightLightTimerActor nightLightTimerActor;
    private LabelBgActor floatName;
    private PlayerNumActor playerNumActor2;
    private LabelBgActor baitName;
    private RouletteActor rouletteActor;
    private TopBarActor topBarActor;
    private Image bgImage;
    private WeatherActor weatherActor;
    private WishActor wishActor;
    private YuGanActor yuGanActor;
    private BirdsActor birdsActor;
    private FuPiaoActor fuPiaoActor;
    private Group dialogGroup;
    private Pixmap pixmap;
    private FuPiaoVerticalActor fuPiaoVerticalActor;
    private Group actorGroup;
    private FuPiaoSevenActor fuPiaoSevenActor;
    private Group animGroup;
    private YuXianActor yuXianActor;
    private Group yuGroup;
    private YuActor yuActor;
    private Group effectGroup;
    private YuActorPool yuActorPool;
    private Group bobberGroup;
    private Label effectLabel;
    private Group yuXianGroup;
    private Image coverImage;
    private Group bobberGroup2;
    private Label guideLabel;
    private Group fishForegroundGroup;
    private Image guideArrowImage;
    private Group yuGanGroup;
    private boolean initialized = false;
    private boolean topBarVisible = true;
    private boolean autoRefresh = true;
    private boolean paused = false;
    private boolean guessing = false;
    private int pondPlayerChanges = 0;
    /**
     * Starts at 10 and becomes 60 after every wish finishes playing.
     */
    private int wishDelay = 10;
    private long lastFishTime = 0L;
    private boolean catchConfirmed = false;
    private boolean guideEnabled = true;
    private long lastFeedMillis = 0L;
    private int rainDuration = 0;
    private String dateText = "";
    private int calmCounter = 0;
    private long lastRefreshMs = 0L;
    /**
     * These listener fields are passed by value when initActors builds the actors. They must be
     * assigned before it runs, and reassigning them later does not reach actors that were already
     * built.
     */
    private GearIconActor.OnIconClickListener gearClickListener;
    private Runnable waterWaveListener;
    private Runnable fishEscapedListener;
    private InputListener touchListener;
    private int timerTicks;
    private int tourneyPlayerChanges;

    /**
     * A pool of fish actors, so fish can be reused instead of allocated per spawn.
     */
    static class YuActorPool extends Pool<YuActor> {
        public YuActorPool() {
        }

        @Override
        protected YuActor newObject() {
            // Pooled fish start hidden, so obtaining one shows nothing until the caller makes it
            // visible.
            YuActor yu = new YuActor(0, 30);
            yu.setVisible(false);
            return yu;
        }
    }

    // Builds the scene's layers and actors, wires their callbacks and adds the layers to the stage in drawing order.
    private void initActors() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.fontYahei32, Color.WHITE);
        Label.LabelStyle baitStyle = new Label.LabelStyle(Assets.fontYahei32, Color.BLACK);
        Label.LabelStyle timerStyle = new Label.LabelStyle(Assets.fontTourney, Color.WHITE);
        NinePatch ninePatch = Assets.createPatch("ui/roundbox");
        this.dialogGroup = new Group();
        this.actorGroup = new Group();
        this.animGroup = new Group();
        this.effectGroup = new Group();
        this.bobberGroup = new Group();
        this.yuGroup = new Group();
        this.yuXianGroup = new Group();
        this.bobberGroup2 = new Group();
        this.yuGanGroup = new Group();
        this.fishForegroundGroup = new Group();
        this.guideHintGroup = new Group();
        this.guideGroup = new Group();
        this.waitingGroup = new Group();
        this.nightMaskGroup = new Group();
        this.effectLayer = new Group();
        this.overlayGroup = new Group();
        this.rouletteGroup = new Group();
        this.gearGroup = new Group();
        this.adjustGroup = new Group();
        this.adjustTipGroup = new Group();
        this.rainGroup = new Group();
        this.yuGanActor = new YuGanActor(this.getCurRod());
        this.yuGanActor.setPosition(1080.0F, 0.0F);
        this.yuGanActor.setLeftyMode(this.configManager().isLeftyMode());
        this.yuGanGroup.addActor(this.yuGanActor);
        // Runs once the cast lands. It shows the bobber, starts it in the water with the stage's
        // current random delay, and marks biteTime as now. Resetting lastRefreshMs to 0 restarts
        // the refresh timing for this cast.
        this.yuGanActor.setOnThrowingFinished(() -> {
            this.showGuide(2);
            Gdx.app.log("seebobber", "set OnThrowingFinished");
            this.fuPiaoActor.setVisible(true);
            this.fuPiaoActor.enterWater(this.fishStage, this.getStageManager().getCurRanDelay());
            this.spawnBurst(this.fuPiaoActor.getX(), this.fuPiaoActor.getY(), 3, 5.0F);
            this.biteTime = System.currentTimeMillis();
            this.lastRefreshMs = 0L;
            // The splash sound is skipped when music is masked, but the burst effect still plays.
            if (!this.configManager().isMaskMusic()) {
                Assets.sndIntoWater.play();
            }

        });
        // touchListener must already be set here, because libGDX rejects a null listener.
        this.yuGanActor.addListener(this.touchListener);
        // After reeling in, there are three exits: a guess tourney opens the guess dialog, bobber
        // adjustment re-shows the adjust panel, and otherwise fish data is refreshed. In the last
        // case the no-fish dialog, when enabled, pauses shaking and leaves the state unchanged;
        // without it the screen goes straight to state 2.
        this.yuGanActor.setOnTakingBackFinished(() -> {
            if (this.isGuessTourney()) {
                this.setState(2);
                this.gameInterface().showGuessDialog();
            } else if (this.yuGanActor.isAdjustingBobber()) {
                this.adjustGroup.setVisible(true);
                this.setState(2);
            } else {
                this.dataManager().refreshFishData(false, 0, 0);
                if (this.configManager().isShowNoFishWindow()) {
                    this.gameInterface().showTakeHintDialog();
                    this.setShakePaused(true);
                } else {
                    this.setState(2);
                }
            }

        });
        this.updateFuPiaoPosition();
        this.waterAnim = new AnimatedActor();
        this.animGroup.addActor(this.waterAnim);
        this.catchAnim = new AnimatedActor();
        this.animGroup.addActor(this.catchAnim);
        this.loadBackground();
        TextureRegion bobberRegion = Assets.findRegion("yuhu/yuhu");
        // Scales the bobber art to 324 units wide. For example, a 216-pixel region gives 1.5. The
        // foreground image reuses the same factor so the two halves stay aligned.
        float scale = 324.0F / (float) bobberRegion.getRegionWidth();
        this.bobberLeftImage = new Image(bobberRegion);
        this.bobberLeftImage.setPosition(0.0F, 0.0F);
        this.bobberLeftImage.setScale(scale);
        this.bobberLeftImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Shaking is paused only while the listener runs and resumed right after. A
                // missing listener makes the click do nothing.
                if (GameScreen.getGameInterface(GameScreen.this).getFishDataClickListener() != null) {
                    GameScreen.this.setShakePaused(true);
                    GameScreen.getGameInterface(GameScreen.this).getFishDataClickListener().run();
                    GameScreen.this.setShakePaused(false);
                }

            }
        });
        this.bobberGroup.addActor(this.bobberLeftImage);
        this.bobberRightImage = new Image(Assets.findRegion("yuhu/yuhu_fg"));
        this.bobberRightImage.setPosition(0.0F, 0.0F);
        this.bobberRightImage.setScale(scale);
        this.bobberRightImage.setTouchable(Touchable.disabled);
        // The foreground half of the bobber art goes in fishForegroundGroup, which is added after
        // the fish and rod groups so it draws on top of them. It ignores touch, so clicks fall
        // through to bobberLeftImage underneath.
        this.fishForegroundGroup.addActor(this.bobberRightImage);
        this.bobberGroup2.setPosition(378.0F, 0.0F);
        TextureAtlas.AtlasRegion trayRegion = Assets.findRegion("bait/baittray");
        this.baitTrayImage = new Image(trayRegion);
        this.baitTrayImage.setSize(324.0F, 264.88422F);
        this.baitTrayImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The bait guide arrow is hidden on any tray click, even when no goods listener is
                // set.
                GameScreen.hideBaitGuide(GameScreen.this);
                Gdx.app.log("seebobber", String.format("clicked(): state: %d, %b", GameScreen.getScreenState(GameScreen.this), GameScreen.getGameInterface(GameScreen.this).getGoodsClickListener() == null));
                if (GameScreen.getGameInterface(GameScreen.this).getGoodsClickListener() != null) {
                    GameScreen.this.setShakePaused(true);
                    GameScreen.getGameInterface(GameScreen.this).getGoodsClickListener().run();
                    GameScreen.this.setShakePaused(false);
                }

            }
        });
        this.bobberGroup2.addActor(this.baitTrayImage);
        this.hookImage = new Image();
        this.hookImage.setBounds(207.36F, 119.19789F, 64.799995F, 64.799995F);
        this.hookImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameScreen.onGearSlotClicked(GameScreen.this, 6000);
            }
        });
        this.bobberGroup2.addActor(this.hookImage);
        this.hookIcon = new Image();
        this.hookIcon.setBounds(51.84001F, 119.19789F, 64.799995F, 64.799995F);
        this.hookIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameScreen.onGearSlotClicked(GameScreen.this, 6001);
            }
        });
        this.bobberGroup2.addActor(this.hookIcon);
        this.lineImage = new Image();
        this.lineImage.setBounds(129.6F, 0.0F, 77.759995F, 77.759995F);
        this.lineImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameScreen.onGearSlotClicked(GameScreen.this, 6010);
            }
        });
        this.bobberGroup2.addActor(this.lineImage);
        this.baitImage = new Image();
        this.baitImage.setBounds(207.36F, 0.0F, 77.759995F, 77.759995F);
        this.baitImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameScreen.onGearSlotClicked(GameScreen.this, 6020);
            }
        });
        this.bobberGroup2.addActor(this.baitImage);
        this.hookNameLabel = new LabelBgActor(labelStyle, 49.5F, 31.5F);
        this.hookNameLabel.setTouchable(Touchable.disabled);
        // Centres the label over its slot. With the hook slot at x 207.36 and 64.8 wide, a
        // 49.5-wide label lands at 207.36 + (64.8 - 49.5) / 2 = 215.01.
        this.hookNameLabel.setPosition(this.hookImage.getX() + (this.hookImage.getWidth() - this.hookNameLabel.getWidth()) / 2.0F, this.hookImage.getY() + (this.hookImage.getHeight() - this.hookNameLabel.getHeight()) / 2.0F);
        this.bobberGroup2.addActor(this.hookNameLabel);
        this.lineName = new LabelBgActor(labelStyle, 49.5F, 31.5F);
        this.lineName.setTouchable(Touchable.disabled);
        // Centred over the hookIcon slot, not its own image.
        this.lineName.setPosition(this.hookIcon.getX() + (this.hookIcon.getWidth() - this.lineName.getWidth()) / 2.0F, this.hookIcon.getY() + (this.hookIcon.getHeight() - this.lineName.getHeight()) / 2.0F);
        this.bobberGroup2.addActor(this.lineName);
        this.floatName = new LabelBgActor(labelStyle, 49.5F, 31.5F);
        this.floatName.setTouchable(Touchable.disabled);
        // Centred over the lineImage slot.
        this.floatName.setPosition(this.lineImage.getX() + (this.lineImage.getWidth() - this.floatName.getWidth()) / 2.0F, this.lineImage.getY() + (this.lineImage.getHeight() - this.floatName.getHeight()) / 2.0F);
        this.bobberGroup2.addActor(this.floatName);
        this.baitName = new LabelBgActor(labelStyle, 49.5F, 31.5F);
        this.baitName.setTouchable(Touchable.disabled);
        this.baitName.setPosition(this.baitImage.getX() + (this.baitImage.getWidth() - this.baitName.getWidth()) / 2.0F, this.baitImage.getY() + (this.baitImage.getHeight() - this.baitName.getHeight()) / 2.0F);
        this.bobberGroup2.addActor(this.baitName);
        // Must run after all four slot images and their labels exist.
        this.refreshBaitTray();
        // Both bobber variants are built hidden at the same centre and share the wave and escape
        // callbacks.
        this.fuPiaoVerticalActor = new FuPiaoVerticalActor(this.gearManager().getEquippedBobber(), this.gearManager(), this.configManager());
        this.fuPiaoVerticalActor.setPosition(this.bobberCenterX, this.bobberCenterY);
        this.fuPiaoVerticalActor.setSeasonFactor(this.configManager().getSeasonFactor());
        this.fuPiaoVerticalActor.setOnWaterWave(this.waterWaveListener);
        this.fuPiaoVerticalActor.setOnFishEscaped(this.fishEscapedListener);
        this.fuPiaoVerticalActor.setVisible(false);
        this.fuPiaoSevenActor = new FuPiaoSevenActor(this.gearManager().getEquippedBobber(), this.gearManager(), this.configManager());
        this.fuPiaoSevenActor.setPosition(this.bobberCenterX, this.bobberCenterY);
        this.fuPiaoSevenActor.setWaterLength(this.fuPiaoSevenActor.calcLengthByItem(3));
        this.fuPiaoSevenActor.setOnWaterWave(this.waterWaveListener);
        this.fuPiaoSevenActor.setOnFishEscaped(this.fishEscapedListener);
        this.fuPiaoSevenActor.setVisible(false);
        this.yuXianActor = new YuXianActor();
        this.yuXianActor.setLeftyMode(this.configManager().isLeftyMode());
        this.yuXianGroup.addActor(this.yuXianActor);
        this.chaoWangActor = new ChaoWangActor();
        // Left-handed mode mirrors the net to the other half of the 1080-wide layout. For example,
        // a 300-wide net sits at x 100 in lefty mode and 640 otherwise.
        if (this.configManager().isLeftyMode()) {
            this.chaoWangX = this.chaoWangActor.getWidth() / 3.0F;
        } else {
            this.chaoWangX = 540.0F + this.chaoWangActor.getWidth() / 3.0F;
        }

        this.chaoWangY = 0.0F;
        this.chaoWangActor.setPosition(this.chaoWangX, this.chaoWangY);
        this.chaoWangActor.setLeftyMode(this.configManager().isLeftyMode());
        this.actorGroup.addActor(this.chaoWangActor);
        this.chaoWangActor.addListener(new YuDragListener(this));
        // MathUtils.random(int, int) includes both ends, so the value is between 30 and 10000.
        this.yuActor = new YuActor(0, MathUtils.random(30, 10000));
        this.yuActor.setPosition(this.bobberCenterX, this.bobberCenterY);
        this.yuActor.setMaskPos(this.bobberCenterX, this.bobberCenterY);
        this.yuGroup.addActor(this.yuActor);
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
            // Opening the goods view from the top bar also hides the guide arrow.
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
        this.coverImage = new Image(Assets.findRegion("ui/box_white", Texture.TextureFilter.Nearest));
        this.coverImage.setColor(1.0F, 1.0F, 1.0F, 0.5F);
        this.coverImage.setSize(1080.0F, 225.0F);
        this.coverImage.setVisible(false);
        this.effectLayer.addActor(this.coverImage);
        this.effectLabel = new Label("H", baitStyle);
        this.effectLabel.setFontScale(2.25F);
        this.effectLabel.setVisible(false);
        this.effectLayer.addActor(this.effectLabel);
        this.timerActor = new TimerActor(labelStyle, 180.0F, 54.0F);
        // Right-aligned 22.5 units from the 1080 edge and 11.25 below the top bar. A 180-wide
        // timer sits at x 877.5.
        this.timerActor.setPosition(1080.0F - this.timerActor.getWidth() - 22.5F, this.topBarActor.getY() - this.timerActor.getHeight() - 11.25F);
        this.timerActor.setVisible(false);
        this.dialogGroup.addActor(this.timerActor);
        this.playerNumActor2 = new PlayerNumActor(labelStyle, 180.0F, 54.0F);
        // With no current tourney this opens the pond player list and clears the pond change
        // counter; otherwise it opens the tourney list and clears that counter instead. Shaking
        // stays paused after either one.
        this.playerNumActor2.setOnClickListener(() -> {
            if (this.gameInterface().getConfigManager().getCurTourney() == null) {
                this.gameInterface().showPondPlayers();
                this.pondPlayerChanges = 0;
            } else {
                this.gameInterface().showTourneyPlayers();
                this.tourneyPlayerChanges = 0;
            }

            this.setShakePaused(true);
        });
        this.playerNumActor2.setVisible(this.isNoTourney());
        this.playerNumActor2.setPlayerNum(-1);
        this.dialogGroup.addActor(this.playerNumActor2);
        this.chatNumActor = new ChatNumActor(labelStyle, 180.0F, 54.0F);
        this.chatNumActor.setOnClickListener(this::openGroupChat);
        // A long press opens the inline chat view and zeroes the unread count before requesting
        // fresh messages.
        this.chatNumActor.setOnLongPressListener(() -> {
            this.chatViewActor.setVisible(true);
            this.setNewGroupMessageNum(0);
            this.gameInterface().refreshGroupChatMessage();
        });
        this.chatNumActor.setNum(-1);
        this.chatNumActor.setVisible(this.gameInterface().isGroupChatEnabled());
        this.dialogGroup.addActor(this.chatNumActor);
        this.messageNumActor = new MessageNumActor(labelStyle, 180.0F, 54.0F);
        // The unread message count is cleared before the follow list opens.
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
        // Slot order is hook, line, bobber, rod, bait, and all five icons share gearClickListener.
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
        this.adjustGearIcon = new GearIconActor(null, this.gameInterface());
        this.gearGroup.addActor(this.adjustGearIcon);
        this.adjustGearBtn = new Image(Assets.findRegion("ui/adjust_gear"));
        this.adjustGearBtn.setSize(90.0F, 90.0F);
        // An origin of 1 is Align.center, so any scaling or rotation of the button pivots on its
        // middle.
        this.adjustGearBtn.setOrigin(1);
        this.gearGroup.addActor(this.adjustGearBtn);
        this.adjustGearBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks are ignored while paused. Otherwise the button toggles bobber adjustment
                // on and off.
                if (!GameScreen.isPaused(GameScreen.this)) {
                    if (GameScreen.getYuGanActor(GameScreen.this).isAdjustingBobber()) {
                        GameScreen.finishBobberAdjusting(GameScreen.this);
                    } else {
                        GameScreen.beginBobberAdjusting(GameScreen.this);
                    }
                }

            }
        });
        this.adjustBobberActor = new AdjustBobberActor(this.gameInterface());
        if (this.configManager().isLeftyMode()) {
            this.adjustBobberActor.setX(1080.0F - this.adjustBobberActor.getWidth());
        }

        // This callback reads lineSetActor and fuPiaoActor when it fires, so it must not fire
        // before the line-set actor further down is created.
        this.adjustBobberActor.setOnHookStatusChangeListener(hookStatus -> {
            this.lineSetActor.setHookStatus(hookStatus);
            this.fuPiaoActor.setHookStatus(hookStatus);
        });
        this.adjustBobberActor.setOnLoadLineSet(() -> this.gameInterface().onLoadLineSet());
        this.adjustBobberActor.setOnSaveLineSet(() -> this.gameInterface().onSaveLineSet());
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
        // The size is the line end point in stage coordinates: the rod's line offset plus the
        // rod's own position.
        this.lineSetActor.setSize(this.yuGanActor.getAdjustBobberLinePosX() + this.yuGanActor.getX(), this.yuGanActor.getAdjustBobberLinePosY() + this.yuGanActor.getY());
        this.lineSetActor.setHookStatus(this.adjustBobberActor.getHookStatus());
        // Both bobber variants start with the same hook status as the adjust panel.
        this.fuPiaoVerticalActor.setHookStatus(this.adjustBobberActor.getHookStatus());
        this.fuPiaoSevenActor.setHookStatus(this.adjustBobberActor.getHookStatus());
        this.adjustGroup.addActor(this.lineSetActor);
        Label lblArea = new Label(this.gameInterface().getHintText(1009), labelStyle);
        lblArea.setFontScale(2.25F);
        // Centres the tip horizontally and places it just under the top bar, nudged up by 25.
        lblArea.setPosition((1080.0F - lblArea.getPrefWidth()) / 2.0F, this.stage.getHeight() - this.topBarActor.getHeight() - lblArea.getPrefHeight() + 25.0F);
        Image img = new Image(ninePatch);
        img.setColor(1.0F, 1.0F, 1.0F, 0.3F);
        // Pads the backing box by 43.2 on the left, right and bottom. Because the height only
        // grows by 21.6, the box's top edge ends 21.6 below the label's preferred top.
        img.setBounds(lblArea.getX() - 43.2F, lblArea.getY() - 43.2F, lblArea.getPrefWidth() + 86.4F, lblArea.getPrefHeight() + 21.6F);
        this.adjustTipGroup.addActor(img);
        this.adjustTipGroup.addActor(lblArea);
        this.adjustGroup.setVisible(false);
        this.adjustTipGroup.setVisible(false);
        this.clickRodArrow = new GuideArrowActor();
        this.clickRodArrow.setVisible(false);
        this.clickRodArrow.setPosition(540.0F, 0.0F);
        this.guideGroup.addActor(this.clickRodArrow);
        this.changeRodArrow = new GuideArrowActor();
        this.changeRodArrow.setVisible(false);
        this.guideGroup.addActor(this.changeRodArrow);
        // The guide, hint and night-mask layers sit above the playfield, so they are made
        // untouchable to avoid swallowing clicks meant for the rod, tray and slots.
        this.guideGroup.setTouchable(Touchable.disabled);
        this.guideLabel = new Label("", labelStyle);
        // Alignment 1 is Align.center, which with the 1080 width centres the guide text across the
        // screen.
        this.guideLabel.setAlignment(1);
        this.guideLabel.setFontScale(1.5749999F);
        this.guideLabel.setWidth(1080.0F);
        // Reads bobberCenterY, so it places the hint just below wherever the bobber centre was set
        // by this point.
        this.guideLabel.setY(this.bobberCenterY - this.guideLabel.getHeight() - 22.5F);
        this.guideLabel.setColor(1.0F, 1.0F, 1.0F, 0.8F);
        this.guideLabel.setVisible(false);
        this.guideHintGroup.addActor(this.guideLabel);
        this.guideArrowImage = new Image(Assets.findRegion("guide/arrowdown"));
        this.guideArrowImage.setScale(1.125F);
        // Places the arrow above the bait tray, horizontally offset from the tray group's x.
        this.guideArrowImage.setPosition(this.bobberGroup2.getX() + (this.baitTrayImage.getWidth() - this.guideArrowImage.getWidth() * 0.5F) / 2.0F, this.bobberGroup2.getY() + this.baitTrayImage.getHeight());
        this.guideArrowImage.setVisible(false);
        this.guideHintGroup.addActor(this.guideArrowImage);
        this.guideHintGroup.setTouchable(Touchable.disabled);
        // Twice the layout width and stage height, shifted by -225, so the cover overshoots every
        // screen edge.
        this.waitingCoverImage = new Image(Assets.findRegion("ui/box", Texture.TextureFilter.MipMap));
        this.waitingCoverImage.setWidth(2160.0F);
        this.waitingCoverImage.setHeight(this.stage.getHeight() * 2.0F);
        this.waitingCoverImage.setPosition(-225.0F, -225.0F);
        this.waitingCoverImage.setColor(1.0F, 1.0F, 1.0F, 0.8F);
        this.waitingCoverImage.setVisible(false);
        // The waiting layer starts hidden, along with its cover, timer and hint.
        this.waitingGroup.addActor(this.waitingCoverImage);
        this.waitingTimer = new WaitingTimerActor(timerStyle, 1080.0F, this.stage.getHeight(), this.serverTime());
        // When the waiting countdown ends, the waiting layer hides and play moves to state 2.
        this.waitingTimer.setOnTimeListener(() -> {
            this.waitingGroup.setVisible(false);
            this.setState(2);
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
        this.lightMaskActor = new NightMaskLightActor();
        this.lightMaskActor.setSize(this.stage.getWidth(), this.stage.getHeight());
        this.lightMaskActor.setCenter(this.bobberCenterX, this.bobberCenterY);
        this.lightMaskActor.setVisible(false);
        this.nightMaskGroup.addActor(this.lightMaskActor);
        this.nightMaskActor = new NightMaskActor();
        this.nightMaskActor.setSize(this.stage.getWidth(), this.stage.getHeight());
        this.nightMaskGroup.addActor(this.nightMaskActor);
        this.nightLightTimerActor = new NightLightTimerActor(labelStyle, 180.0F, 135.0F);
        this.nightLightTimerActor.setVisible(false);
        this.nightLightTimerActor.setPowerOn(this.gearManager().isNightLightOn());
        Gdx.app.log("seebobber", String.format("nightLightTimerActor.setPowerOn: %b", this.gearManager().isNightLightOn()));
        // The night light cannot be toggled while the fishing line is visible. The new state is
        // stored in the gear manager first, then shown on the button.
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
        // The roulette is 90 units smaller than the stage in each dimension and is then positioned
        // at the stage centre.
        this.rouletteActor = new RouletteActor(this.stage.getWidth() - 90.0F, this.stage.getHeight() - 90.0F, labelStyle, 1, this.gameInterface().getHintText(4));
        this.rouletteGroup.addActor(this.rouletteActor);
        this.rouletteActor.setPosition(this.stage.getWidth() / 2.0F, this.stage.getHeight() / 2.0F);
        // When the wheel stops, the prize is credited and reported, and the roulette is hidden.
        // Type 2 also feeds the continuous-day award. Shaking resumes and play returns to state 2.
        this.rouletteActor.setOnRotateDoneListener((type, value) -> {
            this.dataManager().prizeScore(value);
            this.refreshTopBar();
            this.gameInterface().reportGetLuckyCoin(type, value);
            this.rouletteGroup.setVisible(false);
            if (type == 2) {
                this.gameInterface().updateContinuousDayAward(5, value);
            }

            this.setShakePaused(false);
            this.setState(2);
        });
        this.rouletteGroup.setVisible(false);
        this.nightMask = new NightMaskActor();
        this.nightMask.setSize(this.stage.getWidth(), this.stage.getHeight());
        this.nightMask.setColor(1.0F, 1.0F, 1.0F, 0.5F);
        this.nightMask.setTouchable(Touchable.disabled);
        // Rain is drawn over a half-transparent night mask, and the whole rain layer starts
        // hidden.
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
        // After a wish finishes playing, wishes are refreshed and the delay rises from its initial
        // 10 to 60.
        this.wishActor.setOnPlayEndListener(() -> {
            this.gameInterface().refreshWish();
            this.wishDelay = 60;
        });
        this.wishActor.setUserId(this.gameInterface().getConfigManager().getUserId());
        this.wishActor.setWishPrefix1(this.gameInterface().getHintText(1021));
        this.wishActor.setWishPrefix2(this.gameInterface().getHintText(1022));
        this.wishActor.setWishSuffix1(this.gameInterface().getHintText(1023));
        this.wishActor.setWishSuffix2(this.gameInterface().getHintText(1024));
        this.dialogGroup.addActor(this.wishActor);
        this.numberLabel = new Label("1", labelStyle);
        // Alignment 8 is Align.left.
        this.numberLabel.setAlignment(8);
        this.numberLabel.setFontScale(1.5749999F);
        this.numberLabel.setColor(1.0F, 0.0F, 0.0F, 1.0F);
        this.numberLabel.setVisible(false);
        this.dialogGroup.addActor(this.numberLabel);
        this.birdsActor = new BirdsActor();
        this.birdsActor.setVisible(false);
        this.dialogGroup.addActor(this.birdsActor);
        this.loadLures();
        // Groups are drawn in the order they are added, so each later group paints over the
        // earlier ones. Touch hit-testing runs in reverse, so the roulette, adjust and gear layers
        // added last get the first chance at input. Reordering these lines changes both what
        // covers what and which layer takes clicks.
        this.stage.addActor(this.animGroup);
        this.stage.addActor(this.effectGroup);
        this.stage.addActor(this.bobberGroup);
        this.stage.addActor(this.yuGroup);
        this.stage.addActor(this.yuGanGroup);
        this.stage.addActor(this.fishForegroundGroup);
        this.stage.addActor(this.yuXianGroup);
        this.stage.addActor(this.bobberGroup2);
        this.stage.addActor(this.nightMaskGroup);
        this.stage.addActor(this.overlayGroup);
        this.stage.addActor(this.rainGroup);
        this.stage.addActor(this.dialogGroup);
        this.stage.addActor(this.waitingGroup);
        this.stage.addActor(this.actorGroup);
        this.stage.addActor(this.guideGroup);
        this.stage.addActor(this.effectLayer);
        this.stage.addActor(this.guideHintGroup);
        this.stage.addActor(this.gearGroup);
        this.stage.addActor(this.adjustGroup);
        this.stage.addActor(this.adjustTipGroup);
        this.stage.addActor(this.rouletteGroup);
        // A repeating action on the stage calls updateTimers once per second for as long as the
        // stage is acting. It is never removed here, so calling initActors twice would schedule
        // two ticks per second.
        this.stage.addAction(Actions.forever(Actions.sequence(Actions.delay(1.0F), Actions.run(this::updateTimers))));
    }
}
