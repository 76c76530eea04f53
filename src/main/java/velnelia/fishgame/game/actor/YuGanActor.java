/*
 * Drives the on-screen fishing rod as a small state machine: each state change clears the group,
 * adds the single picture or animation for that state and sets whether the rod takes touches. The
 * throw and take-back animations finish by moving the state to fishing and idle respectively, then
 * run the optional callbacks. The rod's length sets the group height, the lefty flag rebuilds
 * every picture horizontally flipped, and the bobberSeven flag swaps in its own throw, take-back
 * and break pictures. setState is the entry point; the flag setters only take effect at the next
 * refreshYuganState.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.actor.base.AnimatedActor;
import velnelia.fishgame.game.actor.base.AnimationDrawable;
import velnelia.fishgame.game.data.fishgear.Rod;

public class YuGanActor extends Group {
    public static final String TAG = "YuGanActor";

    /**
     * Any value other than 2 to 9, including STATE_IDLE itself, falls to the idle branch of
     * refreshYuganState, which stores STATE_IDLE.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_THROWING = 2;
    public static final int STATE_FISHING = 3;
    public static final int STATE_TAKING_BACK = 4;
    public static final int STATE_FISH_ON_SMALL = 5;//小鱼上钩
    public static final int STATE_FISH_ON_NORMAL = 6;//中鱼
    public static final int STATE_FISH_ON_LARGE = 7;//大鱼
    public static final int STATE_LINE_BREAK = 8;//断线
    public static final int STATE_BREAK = 9;//鱼杆断了

    private Image upImage;
    private Image downImage;
    private Image wave1Image;
    private Image wave2Image;
    private Image wave3Image;
    private Image lineBreakImage;
    private Image breakImage;
    private Image lineBreakSevenImage;
    private Image breakSevenImage;
    private Image leanImage;//调整鱼漂时的鱼杆--低头

    private Animation outAnim;
    private Animation noFishAnim;
    private Animation sevenOutAnim;
    private Animation sevenNoFishAnim;

    private AnimationDrawable outDrawable;
    private AnimationDrawable noFishDrawable;
    private AnimationDrawable sevenOutDrawable;
    private AnimationDrawable sevenNoFishDrawable;

    private AnimatedActor throwActor;
    private AnimatedActor takingBackActor;

    private Rod rod;

    /**
     * Starts at 0, which matches no constant, so the constructor's setState(STATE_IDLE) passes the
     * same-state check and builds the first display.
     */
    private int state;
    private boolean leftyMode;
    private float yuganWidth;
    private float yuganHeight;

    private Runnable onThrowingFinished;
    private Runnable onTakingBackFinished;

    /**
     * Set when a throw begins; the throw listener only logs the elapsed time when it is above 0.
     */
    private long throwStartTime;

    // 是否处于调整鱼漂位置
    private boolean adjustingBobber;
    // 是否使用飞镖
    private boolean bobberSeven;

    public YuGanActor(Rod rod) {
        super();
        //预设不开启左手模式
        leftyMode = false;
        // The width is fixed; only the height follows the rod length.
        yuganWidth = 629.64f;
        // 调整鱼漂位置参数
        setAdjustingBobber(false);
        // 抛竿结束回调方法
        onThrowingFinished = null;
        onTakingBackFinished = null;
        //使用飞镖
        this.bobberSeven = false;

        this.rod = rod;
        // applyRodLength runs before initAssets so yuganHeight is known when the parts get their
        // bounds; at this point the parts are still null and only the group size is set.
        applyRodLength();
        initAssets();

        throwStartTime = 0;

        //默认待机状态
        setState(STATE_IDLE);
    }

    private float throwFrameDuration() {
        // The throw animation is built at 0.15 s per frame, so rodThrowTime acts as a multiplier:
        // 2 gives 0.3 s per frame, about 1.5 s for the five throw frames.
        return rod.rodThrowTime * 0.15f;
    }

    /**
     * 图标加载
     */
    private void initAssets() {
        TextureRegion yuganUp = Assets.findRegion("yugan/yugan_up");
        TextureRegion yuganDown = Assets.findRegion("yugan/yugan_down");
        TextureRegion yuganWave1 = Assets.findRegion("yugan/yugan_w1");
        TextureRegion yuganWave2 = Assets.findRegion("yugan/yugan_w2");
        TextureRegion yuganWave3 = Assets.findRegion("yugan/yugan_w3");
        TextureRegion yuganLineBreak = Assets.findRegion("yugan/yugan_linebreak");
        TextureRegion yuganLineBreakSeven = Assets.findRegion("yugan/yugan_linebreak_7");
        TextureRegion yuganBreak = Assets.findRegion("yugan/yuganbreak");
        TextureRegion yuganBreakSeven = Assets.findRegion("yugan/yuganbreak_7");
        TextureRegion yuganLean = Assets.findRegion("yugan/yugan_lean");

        // flip(leftyMode, false) toggles the horizontal flip only when lefty mode is on; with it
        // off the regions are left as found.
        yuganUp.flip(leftyMode, false);
        yuganDown.flip(leftyMode, false);
        yuganWave1.flip(leftyMode, false);
        yuganWave2.flip(leftyMode, false);
        yuganWave3.flip(leftyMode, false);
        yuganLineBreak.flip(leftyMode, false);
        yuganBreak.flip(leftyMode, false);
        yuganLineBreakSeven.flip(leftyMode, false);
        yuganBreakSeven.flip(leftyMode, false);
        yuganLean.flip(leftyMode, false);

        // Each animation uses frames numbered 1 to 5 at 0.15 s, flipped the same way as the still
        // images.
        outAnim = Assets.buildAnimation("yugan/yugan_out/yugan", new int[]{1, 2, 3, 4, 5}, 0.15f, leftyMode, false);
        noFishAnim = Assets.buildAnimation("yugan/yugan_nofish/nofish", new int[]{1, 2, 3, 4, 5}, 0.15f, leftyMode, false);
        sevenOutAnim = Assets.buildAnimation("yugan/yugan_7_out/yugan", new int[]{1, 2, 3, 4, 5}, 0.15f, leftyMode, false);
        sevenNoFishAnim = Assets.buildAnimation("yugan/yugan_7_nofish/nofish", new int[]{1, 2, 3, 4, 5}, 0.15f, leftyMode, false);

        outDrawable = new AnimationDrawable(outAnim);
        sevenOutDrawable = new AnimationDrawable(sevenOutAnim);
        noFishDrawable = new AnimationDrawable(noFishAnim);
        sevenNoFishDrawable = new AnimationDrawable(sevenNoFishAnim);

        upImage = new Image(yuganUp);
        downImage = new Image(yuganDown);
        wave1Image = new Image(yuganWave1);
        wave2Image = new Image(yuganWave2);
        wave3Image = new Image(yuganWave3);
        lineBreakImage = new Image(yuganLineBreak);
        breakImage = new Image(yuganBreak);
        lineBreakSevenImage = new Image(yuganLineBreakSeven);
        breakSevenImage = new Image(yuganBreakSeven);
        leanImage = new Image(yuganLean);

        throwActor = new AnimatedActor();
        throwActor.setRemoveOnFinish(true);
        // The end of the throw switches to STATE_FISHING, showing downImage, before the caller's
        // callback runs, so the callback already sees the new state.
        throwActor.setFinishedListener(actor -> {
            setState(STATE_FISHING);

            if (onThrowingFinished != null) onThrowingFinished.run();
            if (throwStartTime > 0) {
                Gdx.app.log(TAG, String.format("YuGan Throwing Time: %d",
                        System.currentTimeMillis() - throwStartTime));
            }
        });

        takingBackActor = new AnimatedActor();
        takingBackActor.setRemoveOnFinish(true);
        // The end of the take-back returns to STATE_IDLE first, then runs the callback.
        takingBackActor.setFinishedListener(actor -> {
            Gdx.app.log(TAG, "actorTakingBack.onComplete()");
            setState(STATE_IDLE);
            if (onTakingBackFinished != null) onTakingBackFinished.run();
        });

        // Needs throwActor and takingBackActor to exist, and resets the bobberSeven flag to false,
        // including when lefty mode rebuilds the assets.
        setBobberSeven(false);

        upImage.setBounds(0, 0, yuganWidth, yuganHeight);
        downImage.setBounds(0, 0, yuganWidth, yuganHeight);
        wave1Image.setBounds(0, 0, yuganWidth, yuganHeight);
        wave2Image.setBounds(0, 0, yuganWidth, yuganHeight);
        wave3Image.setBounds(0, 0, yuganWidth, yuganHeight);
        lineBreakImage.setBounds(0, 0, yuganWidth, yuganHeight);
        breakImage.setBounds(0, 0, yuganWidth, yuganHeight);
        lineBreakSevenImage.setBounds(0, 0, yuganWidth, yuganHeight);
        breakSevenImage.setBounds(0, 0, yuganWidth, yuganHeight);
        leanImage.setBounds(0, 0, yuganWidth, yuganHeight);

        throwActor.setBounds(0, 0, yuganWidth, yuganHeight);
        takingBackActor.setBounds(0, 0, yuganWidth, yuganHeight);

        setSize(yuganWidth, yuganHeight);
    }

    private void applyRodLength() {
        if (rod != null) {
            // The height is rodLength times 712.8; e.g. rodLength 1.5 gives 1069.2 units.
            yuganHeight = rod.rodLength * 648f * 1.1f;

            Gdx.app.log(TAG, String.format("YuGan width: %f, height: %f", yuganWidth, yuganHeight));
            setSize(yuganWidth, yuganHeight);

            // upImage is null on the constructor's call, before initAssets; afterwards every
            // part's height is updated in place.
            if (upImage != null) {
                upImage.setHeight(yuganHeight);
                downImage.setHeight(yuganHeight);
                wave1Image.setHeight(yuganHeight);
                wave2Image.setHeight(yuganHeight);
                wave3Image.setHeight(yuganHeight);
                lineBreakImage.setHeight(yuganHeight);
                breakImage.setHeight(yuganHeight);
                lineBreakSevenImage.setHeight(yuganHeight);
                breakSevenImage.setHeight(yuganHeight);
                throwActor.setHeight(yuganHeight);
                takingBackActor.setHeight(yuganHeight);
                leanImage.setHeight(yuganHeight);
            }
        }
    }

    /**
     * Toggles the horizontal flip of every key frame in place when isLeftyMode is true; false
     * changes nothing.
     */
    public void flipAnimation(Animation<TextureRegion> anim, boolean isLeftyMode) {
        TextureRegion[] frames = anim.getKeyFrames();
        for (int i = 0; i < frames.length; i++) {
            frames[i].flip(isLeftyMode, false);
        }
    }

    // 水平翻转图片的纹理区域
    public void flipImage(Image image, boolean isLeftyMode) {
        Drawable drawable = image.getDrawable();
        // Only region-backed drawables can be flipped; any other drawable is left alone.
        if (drawable instanceof TextureRegionDrawable) {
            TextureRegion region = ((TextureRegionDrawable) drawable).getRegion();
            region.flip(isLeftyMode, false);
        }
    }

    public float getAdjustBobberLinePosX() {
        if (leftyMode) {
            // The lefty position mirrors the normal one, since 138 + 294 = 432: with width 629.64
            // the line sits about 201.1 units from the left when lefty and 428.5 otherwise.
            return getX() + yuganWidth * 138f / 432f;
        }
        return getX() + yuganWidth * 294f / 432f;
    }

    public float getAdjustBobberLinePosY() {
        // 461/500 of the height above the group's y; a 1069.2-tall rod gives about 985.8.
        return getY() + yuganHeight / 500f * 461f;
    }

    public Runnable getOnTakingBackFinished() {
        return onTakingBackFinished;
    }

    public Runnable getOnThrowingFinished() {
        return onThrowingFinished;
    }

    /**
     * 获取鱼竿信息
     */
    public Rod getRod() {
        return rod;
    }

    /**
     * 获取鱼竿状态
     */
    public int getState() {
        return state;
    }

    public float getYuganHeight() {
        return yuganHeight;
    }

    public boolean isAdjustingBobber() {
        return adjustingBobber;
    }

    public boolean isBobberSeven() {
        return bobberSeven;
    }

    public boolean isLeftyMode() {
        return leftyMode;
    }

    /**
     * Only one part is a child at a time, so every refresh starts from an empty group.
     */
    public void refreshYuganState() {
        // 清除鱼竿所有部件
        clearChildren();

        // 根据不同钓鱼状况
        switch (state) {
            // 投竿
            case STATE_THROWING:
                setTouchable(Touchable.disabled);
                // Throwing restarts the throw animation with the rod's frame duration and records
                // the start time for the listener's timing log.
                throwActor.reset();
                throwActor.getAnimationDrawable().getAnim()
                        .setFrameDuration(throwFrameDuration());
                Gdx.app.log(TAG, String.format("keyframes: %d",
                        throwActor.getAnimationDrawable().getAnim().getKeyFrames().length));
                addActor(throwActor);
                throwStartTime = System.currentTimeMillis();
                break;
            // 鱼竿正在放置鱼漂
            case STATE_FISHING:
                setTouchable(Touchable.enabled);
                addActor(downImage);
                break;
            // 正在收竿
            case STATE_TAKING_BACK:
                setTouchable(Touchable.disabled);
                takingBackActor.reset();
                addActor(takingBackActor);
                break;
            //小鱼上钩
            case STATE_FISH_ON_SMALL:
                // The three bite states differ only in the picture and, like throwing and taking
                // back, ignore touches.
                setTouchable(Touchable.disabled);
                addActor(wave1Image);
                break;
            //中鱼上钩
            case STATE_FISH_ON_NORMAL:
                setTouchable(Touchable.disabled);
                addActor(wave2Image);
                break;
            //大鱼上钩
            case STATE_FISH_ON_LARGE:
                setTouchable(Touchable.disabled);
                addActor(wave3Image);
                break;
            case STATE_LINE_BREAK:
                setTouchable(Touchable.enabled);
                // Break pictures follow the bobberSeven flag as it stands at the time of the
                // refresh.
                addActor(isBobberSeven() ? lineBreakSevenImage : lineBreakImage);
                break;
            case STATE_BREAK:
                setTouchable(Touchable.enabled);
                addActor(isBobberSeven() ? breakSevenImage : breakImage);
                break;
            // 待机
            default:
                setTouchable(Touchable.enabled);
                // Any unrecognised state is stored as STATE_IDLE; the adjusting-bobber flag picks
                // the leaning or the upright picture.
                state = STATE_IDLE;
                if (isAdjustingBobber()) {
                    addActor(leanImage);
                } else {
                    addActor(upImage);
                }
                break;
        }
    }

    public void setAdjustingBobber(boolean adjustingBobber) {
        // Does not redraw; the lean picture appears at the next idle refresh.
        this.adjustingBobber = adjustingBobber;
    }

    public void setBobberSeven(boolean bobberSeven) {
        this.bobberSeven = bobberSeven;

        // Only the drawables are swapped; the new pictures are used the next time a throw or
        // take-back state is refreshed.
        if (bobberSeven) {
            throwActor.setAnimationDrawable(sevenOutDrawable);
            takingBackActor.setAnimationDrawable(sevenNoFishDrawable);
        } else {
            throwActor.setAnimationDrawable(outDrawable);
            takingBackActor.setAnimationDrawable(noFishDrawable);
        }

        // Bounds are re-applied after the swap so both animated actors keep the rod's size.
        throwActor.setBounds(0, 0, yuganWidth, yuganHeight);
        takingBackActor.setBounds(0, 0, yuganWidth, yuganHeight);
    }

    public void setLeftyMode(boolean leftyMode) {
        // An unchanged lefty value returns early; otherwise initAssets rebuilds every part and
        // listener, but the shown child is replaced only at the next refreshYuganState.
        if (leftyMode == this.leftyMode) return;
        this.leftyMode = leftyMode;
        Gdx.app.log(TAG, "setLeftyMode: " + leftyMode);
        initAssets();
    }

    public void setOnTakingBackFinished(Runnable onTakingBackFinished) {
        this.onTakingBackFinished = onTakingBackFinished;
    }

    public void setOnThrowingFinished(Runnable onThrowingFinished) {
        this.onThrowingFinished = onThrowingFinished;
    }

    public void setRod(Rod rod) {
        this.rod = rod;
        // Heights change immediately; the new throw time is read at the next throw.
        applyRodLength();
    }

    public void setState(int state) {
        // Repeating the current state does nothing, so it cannot restart a running throw or
        // take-back; refreshYuganState redraws without that check.
        if (this.state == state) return;
        Gdx.app.log(TAG, String.format("set state: %d", state));
        this.state = state;
        refreshYuganState();
    }

    public int getStateByWeight(int weight) {
        // Bounds are inclusive: 100 is small, 101 to 300 normal, 301 and up large; e.g. 250 gives
        // STATE_FISH_ON_NORMAL.
        if (weight <= 100) {
            return STATE_FISH_ON_SMALL;
        } else if (weight <= 300) {
            return STATE_FISH_ON_NORMAL;
        } else {
            return STATE_FISH_ON_LARGE;
        }
    }
}
