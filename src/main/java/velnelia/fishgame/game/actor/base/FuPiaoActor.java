/*
 * An abstract Group base for bobber actors. It holds the Bobber data, the gear and config
 * managers, the bobber tuning values, a hook status and four Runnable callbacks that subclasses
 * can run during a cast. enterWater is the only abstract method, and the other members just store
 * this state. addSequenceActions is a helper that appends actions to a SequenceAction in argument
 * order. A null argument to the constructor is stored as given; only setBobber rejects null.
 */
package velnelia.fishgame.game.actor.base;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.game.data.fishgear.Bobber;
import velnelia.fishgame.game.data.fishstage.FishStage;
import velnelia.fishgame.game.intf.ConfigManagerIntf;
import velnelia.fishgame.game.intf.GearManagerIntf;

/**
 * 浮漂 Actor
 */
public abstract class FuPiaoActor extends Group {
    public static final float FIRST_DELAY = 3.0f;

    public static final float LEFT_DOWN_DEGREE = 15.0f;

    /**
     * Appends in argument order; with no actions the sequence is unchanged.
     */
    public static void addSequenceActions(SequenceAction sequenceAction, Action... actions) {
        for (Action action : actions) {
            sequenceAction.addAction(action);
        }
    }

    /**
     * 调节浮漂
     */
    protected boolean adjustingBobber = false;

    protected GearManagerIntf gearManager;

    protected ConfigManagerIntf configManager;

    /**
     * 浮漂参数：抗误判
     */
    protected int frameErrorCount;

    /**
     * 浮漂参数：反应速度
     */
    protected long timeError;

    protected Bobber bobber;

    protected float elapsedTime;

    protected int fishCount;
    protected int fishTotal;

    /**
     * Each callback may be null, since nothing here requires one to be set.
     */
    protected Runnable onFishEscaped;

    protected Runnable onEnterWaterEnd;

    protected Runnable onFishActionBegin;

    protected Runnable onWaterWave;

    public FuPiaoActor(Bobber bobber, GearManagerIntf gearManager, ConfigManagerIntf configManager) {
        super();
        this.bobber = bobber;
        this.gearManager = gearManager;
        this.configManager = configManager;
    }

    /**
     * The only abstract member; each subclass defines the entry into the water for the given stage
     * configuration and index.
     */
    public abstract void enterWater(FishStage stageConfig, int index);

    public int getFrameErrorCount() {
        return frameErrorCount;
    }

    public int getHookStatus() {
        return hookStatus;
    }

    public Runnable getOnEnterWaterEnd() {
        return onEnterWaterEnd;
    }

    public Runnable getOnFishActionBegin() {
        return onFishActionBegin;
    }

    public Runnable getOnFishEscaped() {
        return onFishEscaped;
    }

    public Runnable getOnWaterWave() {
        return onWaterWave;
    }

    public float getSeasonFactor() {
        return seasonFactor;
    }

    public long getTimeError() {
        return timeError;
    }

    public boolean isAdjustingBobber() {
        return adjustingBobber;
    }

    /**
     * False when no tourney is current; otherwise true only when its scoreType equals 4.
     */
    protected boolean isTourneyScoreType() {
        Tourney tourney = configManager.getCurTourney();
        if (tourney == null) {
            return false;
        }
        return tourney.scoreType == 4;
    }

    public void setAdjustingBobber(boolean adjustingBobber) {
        this.adjustingBobber = adjustingBobber;
    }

    /**
     * A null argument is ignored and the previous bobber is kept.
     */
    public void setBobber(Bobber bobber) {
        if (bobber == null) {
            return;
        }
        this.bobber = bobber;
    }

    /**
     * The value is stored as given, with no check against maxHookStatus.
     */
    public void setHookStatus(int hookStatus) {
        this.hookStatus = hookStatus;
    }

    public void setOnEnterWaterEnd(Runnable onEnterWaterEnd) {
        this.onEnterWaterEnd = onEnterWaterEnd;
    }

    public void setOnFishActionBegin(Runnable onFishActionBegin) {
        this.onFishActionBegin = onFishActionBegin;
    }

    public void setOnFishEscaped(Runnable onFishEscaped) {
        this.onFishEscaped = onFishEscaped;
    }

    public void setOnWaterWave(Runnable onWaterWave) {
        this.onWaterWave = onWaterWave;
    }

    public void setSeasonFactor(float seasonFactor) {
        this.seasonFactor = seasonFactor;
    }

    /**
     * 浮漂季节修正系数
     */
    protected float seasonFactor = 1.0f;

    /**
     * These initializers run before the constructor body, so hookStatus starts equal to
     * defaultHookStatus. maxHookStatus is not enforced in this class.
     */
    protected int hookStatus = 2;

    protected int defaultHookStatus = 2;

    protected int maxHookStatus = 4;
}
