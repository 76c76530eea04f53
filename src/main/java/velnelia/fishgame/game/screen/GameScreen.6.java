package velnelia.fishgame.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.BackgroundManager;
import velnelia.fishgame.game.GameControlInterface;
import velnelia.fishgame.game.actor.ChaoWangActor;
import velnelia.fishgame.game.actor.ChatNumActor;
import velnelia.fishgame.game.actor.ChatViewActor;
import velnelia.fishgame.game.actor.CountDownActor;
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
import velnelia.fishgame.game.actor.TimerActor;
import velnelia.fishgame.game.actor.TopBarActor;
import velnelia.fishgame.game.actor.WeatherActor;
import velnelia.fishgame.game.actor.WishActor;
import velnelia.fishgame.game.actor.YuGanActor;
import velnelia.fishgame.game.actor.base.AnimatedActor;
import velnelia.fishgame.game.actor.base.AnimationDrawable;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.fishgear.BaseGear;
import velnelia.fishgame.game.data.fishgear.Lure;
import velnelia.fishgame.game.data.fishstage.FishStage;

public class GameScreen extends BaseScreen implements GameControlInterface {

    private final static String LOG_TAG = "seebobber";


    /**
     * 补光器计时
     */
    private NightLightTimerActor nightLightTimerActor;

    /**
     * 引导提示箭头
     */
    private GuideArrowActor changeRodArrow;

    /**
     * 计时
     */
    private TimerActor timerActor;

    /**
     * 鱼具图标视图
     */
    private GearIconActor[] gearIcons;

    /**
     * 鱼具图标背景区域
     */
    private Image gearBackground1;

    /**
     * 鱼具图标列表下方的单独鱼具图标
     */
    private GearIconActor adjustGearIcon;

    /**
     * 单独鱼具图标的背景区域
     */
    private Image extraGearBg;

    private Image adjustGearButton;

    /**
     * 鱼饵槽图标
     */
    private Image bobberSlotImage;

    private Image bobberRightImage;

    private Image bobberLeftImage;

    /**
     * 倒计时视图
     */
    private CountDownActor countDownActor;

    /**
     * 上部显示区
     */
    private TopBarActor topBarActor;

    /**
     * 天气动画
     */
    private WeatherActor weatherActor;

    /**
     * 鱼竿视图
     */
    private YuGanActor yuGanActor;

    private Image bubbleImage;

    /**
     * 鱼饵槽数量标签
     */
    private LabelBgActor labelBgActor;

    /**
     * 鱼饵槽数量标签
     */
    private LabelBgActor hookSlotLabel;

    /**
     * 鱼饵槽数量标签
     */
    private LabelBgActor lineSlotLabel;

    /**
     * 鱼饵槽数量标签
     */
    private LabelBgActor baitSlotLabel;

    /**
     * 鱼饵槽图标
     */
    private Image bottomPanelImage;

    /**
     * 鱼饵槽图标
     */
    private Image frameImage;

    /**
     * 鱼饵槽图标
     */
    private Image badgeImage;

    /**
     * 聊天数量视图
     */
    private ChatNumActor chatNumActor;

    /**
     * 消息数量视图
     */
    private MessageNumActor messageNumActor;

    /**
     * 鱼坪人数视图
     */
    private PlayerNumActor playerNumActor2;

    /**
     * 鱼坪上限视图
     */
    private PondMaxActor pondMaxActor;

    /***
     * 许愿动画视图
     */
    private WishActor wishActor;

    /***
     * 聊天视图
     */
    private ChatViewActor chatViewActor;

    private RainActor rainActor;

    private NightMaskActor nightMaskActor;

    private NightMaskLightActor nightMaskLightActor;

    private NightMaskActor lightMaskActor;

    private FishStage fishStage;

    /**
     * 水滴动画
     */
    private Animation biteAnimation;

    private float regionHeight;
    private float chaoWangX;
    private float chaoWangY;
    private float chaoWangWidth;

    private ChaoWangActor chaoWangActor;

    /**
     * 剪切背景动画（动态水面）
     */
    private AnimatedActor animActor;

    /**
     * 背景动画
     */
    private AnimatedActor animActor1;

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

    private int comboCountInit = 0;

    /**
     * 水波纹图片
     */
    private TextureRegion fishIconRegion1;

    /**
     * 水波纹图片
     */
    private TextureRegion actorFloat2;

    /**
     * 水波纹图片
     */
    private TextureRegion fishIconRegion31;

    /**
     * 上次加速度计读数
     */
    private float accelX;
    private float accelY;
    private float accelZ;

    private long biteTime;

    private long startTime;

    /**
     * 线组视图
     */
    private LineSetActor animLineSet;

    private int state = -1;

    private long idleStart = 0;

    /**
     * 自定义背景图像
     */
    private Pixmap customBgPixmap;

    /**
     * 是否已加载自定义背景
     */
    private boolean bgReady = false;

    private boolean isLoading = false;

    /**
     * 背景缩放比例
     */
    private float autoSensitivity = 0f;

    private float bobberInfoTop;

    private int curPondId = -1;

    private int zIndexToChangeBobber;

    private int activeSlot;

    private boolean feedingInProgress = false;

    private boolean bobberActive = false;

    private boolean bobberHooked = false;

    private boolean fishingActive = false;

    private long lastRefreshMs = 0;

    /**
     * 图标点击处理
     */
    private GearIconActor.OnIconClickListener gearClickListener;

    private Runnable refreshRunnable;

    /**
     * 触摸监听
     */
    private InputListener touchListener;

    /**
     * 背景是否按舞台高度拉伸
     */
    private boolean bgScaledToHeight = false;


    private void loadWaveRegions() {
        fishIconRegion1 = Assets.findRegion("wave/wave01");
        actorFloat2 = Assets.findRegion("wave/wave02");
        fishIconRegion31 = Assets.findRegion("wave/wave03");
        biteAnimation = Assets.buildAnimation("wave/drop2/drop", 12);
    }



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
        // The message counter takes a row only when visible. Otherwise the rows below move up.
        if (messageNumActor.isVisible()) {
            messageBaseY -= (messageNumActor.getHeight() + 22.5f);
            messageNumActor.setPosition(timerActor.getX(), messageBaseY);
        }
        // 鱼坪上限仅在部分鱼坪类型下显示
        final int pondType = configManager().getCurFishPond().getPondType();
        // The pond limit view gets a row only for pond types 3, 4 and 5. For other types it is
        // hidden and takes no space.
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
            // The icons are 90x90 and spaced every 112.5 (90 plus a 22.5 gap), going down from
            // iconBottomY.
            gearIcons[i].setBounds(iconXS, iconBottomY - i * 112.5f, 90f, 90f);
        }
        // The background wraps all icons with an 11.25 margin. For example, 4 icons give a height
        // of 4*90 + 3*22.5 + 22.5 = 450 and a width of 112.5.
        gearBackground1.setBounds(gearIcons[0].getX() - 11.25f, gearIcons[gearIcons.length - 1].getY() - 11.25f, 112.5f, gearIcons.length * 90f + (gearIcons.length - 1) * 22.5f + 22.5f);

        // 位于鱼具图标列表下方
        float adjustIconY = iconBottomY - gearIcons.length * 112.5f - 11.25f;
        adjustGearIcon.setBounds(iconXS, adjustIconY, 90f, 90f);
        extraGearBg.setBounds(adjustGearIcon.getX() - 11.25f, adjustGearIcon.getY() - 22.5f, 112.5f, 123.75f);
        float buttonY = iconBottomY - gearIcons.length * 112.5f;
        adjustGearButton.setPosition(1080f - adjustGearButton.getWidth(), buttonY);
        if (configManager().isLeftyMode()) {
            // 左手模式
            yuGanActor.setPosition(0, 0);
            // The bobber images are pushed to the right edge using their scaled width, so scaling
            // does not push them off screen.
            bobberLeftImage.setPosition(1080f - bobberLeftImage.getWidth() * bobberLeftImage.getScaleX(), 0);
            bobberRightImage.setPosition(bobberLeftImage.getX(), 0);
            Gdx.app.log("seebobber", String.format("imgYuhu.getWidth(): %f, %f", bobberLeftImage.getWidth(), 324f));
        } else {
            // 右手模式
            yuGanActor.setPosition(1080f - yuGanActor.getWidth(), 0);
        }
        // 线组跟随鱼竿位置
        animLineSet.setPosition(yuGanActor.getAdjustBobberLinePosX(), 0);
        Gdx.app.log("seebobber", String.format("lineSetActor.position: %f, %f, yugan left mode: %b", yuGanActor.getAdjustBobberLinePosX(), yuGanActor.getX(), yuGanActor.isLeftyMode()));
        // 许愿动画居中上部
        wishActor.setPosition((1080f - wishActor.getWidth()) / 2, topBarActor.getY() - wishActor.getHeight() - 112.5f);
        chatViewActor.setPosition((1080f - chatViewActor.getWidth()) / 2 - 33.75f, topBarActor.getY() - chatViewActor.getHeight() - 247.5f);
    }

    /**
     * 加载背景，普通和自定义
     */
    private void loadBackground2() {
        Gdx.app.log(LOG_TAG, "loadBackground");
        final FishPond pond = configManager().getCurFishPond();
        if (pond != null) {
            if (pond.getId() == 19999) {
                // While bobberHooked is set, a custom pond keeps its current background.
                if (bobberHooked) {
                    return;
                }
                String backgroundCustomPath = pond.getLocation();
                Gdx.app.log(LOG_TAG, "backgroundCustomPath: " + backgroundCustomPath);
                if (backgroundCustomPath == null || backgroundCustomPath.length() == 0) {
                    // 自定义鱼坪底图未设置
                    return;
                }
                // The pixmap is loaded once and reused, so later calls only rebuild the texture
                // from it. If it is still null after the attempt, the background is left
                // unchanged.
                if (customBgPixmap == null) {
                    loadCustomBackground2();
                }
                if (customBgPixmap != null) {
                    loadCustomBackground();
                }
            } else {
                loadPondBackgrounds();
            }
            Gdx.app.log(LOG_TAG, String.format("actorBg scale x: %f, y: %f", animActor1.getScaleX(), animActor1.getScaleY()));
            Gdx.app.log(LOG_TAG, String.format("actorBg scale x: %f, y: %f", animActor1.getScaleX(), animActor1.getScaleY()));
        }
    }

    /**
     * 根据加速度传感器检测晃动，短时间内多次剧烈晃动视为一次触摸
     */
    private void updateShake(float deltaTime) {
        // A deltaTime of zero is rejected here because it is the divisor in the speed calculation
        // below.
        if (isLoading || !configManager().isSupportShake() || MathUtils.isZero(deltaTime)) {
            return;
        }
        // This is the shake window in seconds. A setting of 0 gives 0.01 and a setting of 20 gives
        // 0.21. Accumulated fast-motion time must exceed it before a touch is simulated.
        float shakeSens = configManager().getShakeSensitivity() * 0.01f + 0.01f;

        if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer)) {
            float x = Gdx.input.getAccelerometerX();
            float y = Gdx.input.getAccelerometerY();
            float z = Gdx.input.getAccelerometerZ();


            // Speed is the length of the change in acceleration since the last reading, divided by
            // the frame time. For example, a change of (3, 4, 0) over 0.01 s gives 5 / 0.01 = 500,
            // which is above the 300 threshold. The first reading is compared against zeros,
            // because accelX, accelY and accelZ start at 0.
            float speed = Vector3.len(x - accelX, y - accelY, z - accelZ) / deltaTime;
            if (speed > 300) {
                comboCount++;
                dragOffset += deltaTime;
                Gdx.app.log(LOG_TAG, String.format("speed : %f, shakeTime: %f, shakeCount: %d", speed, dragOffset, comboCount));
            } else {
                calmTime += deltaTime;
            }
            // A touch is considered only after the shake time passes the window, and it also needs
            // at least two fast frames, so a single spike does not trigger. The counters reset
            // either way.
            if (dragOffset > shakeSens) {
                if (comboCount >= 2) {
                    // 模拟触摸
                    touchListener.touchDown(null, 5, 5, 0, 0);
                }
                dragOffset = 0.0f;
                calmTime = 0.0f;
                comboCount = 0;
            }
            // More than 0.05 s of calm time discards a partial shake. Calm time keeps adding up
            // even between fast frames.
            if (calmTime > 0.05f) {
                dragOffset = 0.0f;
                calmTime = 0.0f;
                comboCount = 0;
            }
            // The reading is stored after the checks, so the next frame's speed is measured
            // against this frame.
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
        List<TextureRegion> textureRegions = new ArrayList<>();
        for (int i = 0; i < bgFiles.size(); i++) {
            FileHandle bgFile = bgFiles.get(i);
            try {
                Texture texture = new Texture(bgFile);
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                Gdx.app.log(LOG_TAG, String.format("Image: %s (%d, %d)", bgFile.name(), texture.getWidth(), texture.getHeight()));
                textureRegions.add(new TextureRegion(texture));
            } catch (Exception e) {
                Gdx.app.error(LOG_TAG, String.format("Load background image error. file: %s, error: %s", bgFile.name(), e.getMessage()));
                // One unreadable file empties the whole list, so a partial animation is never
                // built and the default image is used instead.
                textureRegions.clear();
                break;
            }
        }
        // The list is empty when no file was found or one failed. If the default image also fails,
        // the actor keeps its previous drawable.
        if (textureRegions.size() == 0) {
            // 使用默认底图
            Gdx.app.log(LOG_TAG, "loadBackground(): load default background bk/pond_10001.jpg");
            FileHandle defaultBgFile = Gdx.files.internal("bk/pond_10001.jpg");
            try {
                Texture texture = new Texture(defaultBgFile);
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
        animActor1.setAnimationDrawable(new AnimationDrawable(animation));
        animActor1.setPosition((1080f - animActor1.getWidth()) / 2, 0);
        animActor1.setRotation(0);
        // A background shorter than the stage is stretched to the stage height. The ratio is kept
        // so the cut overlay can be scaled by the same factor. For example, a stage of 1920 and an
        // actor height of 1600 give 1.2.
        if (animActor1.getFrameHeight() < stage.getHeight()) {
            bgScaledToHeight = true;
            autoSensitivity = stage.getHeight() / animActor1.getHeight();
            animActor1.setHeight(stage.getHeight());
        } else {
            bgScaledToHeight = false;
            autoSensitivity = 1;
            animActor1.setHeight(animActor1.getFrameHeight());
        }
        animActor1.reset();
        Gdx.app.log(LOG_TAG, String.format("actorBg: width: %f, height: %f, position: (%f, %f), frame size: (%d, %d), bgScale: %f",
                animActor1.getWidth(), animActor1.getHeight(), animActor1.getX(), animActor1.getY(),
                animActor1.getFrameWidth(), animActor1.getFrameHeight(), autoSensitivity));
        Gdx.app.log(LOG_TAG, String.format("actorBg: Stage: width: %f, height: %f", stage.getWidth(), stage.getHeight()));
    }

    /**
     * 加载自定义底图
     */
    private void loadCustomBackground() {
        Gdx.app.log(LOG_TAG, "loadBackgroundCustom()");
        Texture texture = new Texture(customBgPixmap);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion background = new TextureRegion(texture);
        TextureRegion[] imageFrames = new TextureRegion[]{background};
        Animation animation = new Animation<>(0.16666667f, imageFrames);
        animation.setPlayMode(Animation.PlayMode.LOOP);
        animActor1.setAnimationDrawable(new AnimationDrawable(animation));
        {
            // 确认自定义鱼坪底图图片尺寸
            Gdx.app.log(LOG_TAG, String.format("actorBg: W: %f, H: %f", animActor1.getWidth(), animActor1.getHeight()));
        }
        // 居中放置图片
        animActor1.setPosition((1080f - animActor1.getWidth()) / 2, (stage.getHeight() - animActor1.getHeight()) / 2);
        // 旋转调整
        animActor1.setOrigin(animActor1.getWidth() / 2, animActor1.getHeight() / 2);
        int rotate = 0; // 不旋转
        // Images wider than tall are turned 270 degrees to suit the portrait layout.
        if (animActor1.getWidth() > animActor1.getHeight())
            rotate = 3; // 横图旋转270度
        switch (rotate) {
            case 0:
                animActor1.setRotation(0);
                break;
            case 1:
                animActor1.setRotation(90);
                break;
            case 2:
                animActor1.setRotation(180);
                break;
            case 3:
                animActor1.setRotation(270);
                break;
        }
        animActor1.reset();

        // Only the custom path sets bgReady to true. loadPondBackgrounds clears it.
        bgReady = true;
    }

    /**
     * 加载鱼坪底图
     */
    private void loadPondBackgrounds() {
        Gdx.app.log(LOG_TAG, "curPondId: " + curPondId);
        // A value of -1 means no pond has been chosen, which is the field's initial value.
        if (curPondId == -1) {
            // 鱼坪未选择
            Gdx.app.log(LOG_TAG, "Pond not selected");
            return;
        }
        String[] backgroundList = BackgroundManager.getPondBackgroundFiles(curPondId, configManager().isDynamicWater());
        // A null list leaves whatever background was loaded before.
        if (backgroundList == null) {
            Gdx.app.log(LOG_TAG, String.format("ERROR: invalid background images. %d", curPondId));
            return;
        }
        Gdx.app.log(LOG_TAG, String.format("backgrounds: %d", backgroundList.length));
        final List<FileHandle> bgFiles = new ArrayList<>();
        for (int i = 0; i < backgroundList.length; i++) {
            // The built-in asset under bk/ takes precedence, and external storage is tried only
            // when it is missing. Missing files are skipped, so bgFiles may be shorter than the
            // list or empty.
            FileHandle fh = Gdx.files.internal("bk/" + backgroundList[i]);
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
        // This must run before loadCutBackgrounds, which reads bgScaledToHeight and
        // autoSensitivity as set here.
        loadBackgroundFrames(bgFiles);
        {
            // 动态水面时加载剪切图片
            String[] cutBgFiles = BackgroundManager.getCutPondBackgroundFiles(curPondId);
            // The cut overlay is rebuilt only with dynamic water. Otherwise animActor is left as
            // it was.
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
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                Gdx.app.log(LOG_TAG, String.format("Image: %s (%d, %d)", bgFile.name(), texture.getWidth(), texture.getHeight()));
                textureRegions.add(new TextureRegion(texture));
            } catch (Exception e) {
                Gdx.app.error(LOG_TAG, String.format("Load background image error. file: %s, error: %s", bgFile.name(), e.getMessage()));
                textureRegions.clear();
                break;
            }
        }
        // If no overlay frame loads, the overlay is hidden rather than showing stale frames.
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
        // X is centred on the background actor's width, not this actor's own, so both layers share
        // a left edge.
        animActor.setPosition((1080f - animActor1.getWidth()) / 2, 0);
        animActor.setRotation(0);
        // The overlay frames are scaled by the same factor as the background so both layers line
        // up.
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
        // Both views are hidden first, so an empty slot, a zero count or an unknown gear id leaves
        // them hidden.
        slotActor.setVisible(false);
        slotLabel.setVisible(false);
        int placedGearId = gearManager().getGearEquipped(slot);
        if (placedGearId != -1) {
            // 该槽已装备
            int count = gearManager().getMyGearCount(placedGearId);
            Gdx.app.log(LOG_TAG, String.format("load lure of slot: %d, lure: %d, count: %d", slot, placedGearId, count));
            if (count > 0) {
                // Gear equipped in these slots must be a Lure, or the cast throws
                // ClassCastException.
                BaseGear lure = (Lure) gearManager().getGearById(placedGearId);
                if (lure != null) {
                    TextureRegion imgRegion = Assets.findRegion("gear/" + lure.img);
                    // The height keeps the image's aspect ratio at the slot's width. For example,
                    // a width of 90 and a 60x120 region give a height of 180.
                    float imgHeight = slotActor.getWidth() * imgRegion.getRegionHeight() / imgRegion.getRegionWidth();
                    TextureRegionDrawable brand = new TextureRegionDrawable(imgRegion);
                    // Counts over 99 are shown as "99+".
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
        // While feeding is in progress, the slot icons keep their previous state.
        if (feedingInProgress) {
            return;
        }
        loadLureSlot(6000, bottomPanelImage, hookSlotLabel);
        loadLureSlot(6001, frameImage, lineSlotLabel);
        loadLureSlot(6010, bobberSlotImage, labelBgActor);
        loadLureSlot(6020, badgeImage, baitSlotLabel);
        Gdx.app.log(LOG_TAG, String.format("Lure visible: %b, %b", bottomPanelImage.isVisible(), frameImage.isVisible()));
    }

}
