/*
 * FishAction describes one timed step of a fishing stage: direction, strength, duration, trailing
 * delay and an optional key wait. FishStage keeps an ordered list of these steps. It sums delay
 * and during up to the first step that has a key wait, which gives the stage's timing.
 */
package velnelia.fishgame.game.data.fishstage;

/**
 * 钓鱼动作阶段对象
 *
 */
public class FishAction {
    public static final int DIR_UP = 1;
    public static final int DIR_DOWN = 2;
    public static final int DIR_ROTATE = 3;
    public static final int DIR_LEFTDOWN = 4;
    /**
     * Same value as the keyDelay default; FishStage.scanKeyTime treats any other value as a key
     * wait.
     */
    public static final int UNUSED_KEY_DELAY = -1;
    private int id = 0;
    private int stageId = 0;        //阶段id
    private int dir = 0;            //动作方向：1为向上拉，2为向下拉，3为点动
    private float size = 0.0f;      //力度系数：0.075，0.1和0.115对应小、中、大三种，点动时为0.2和0.5两种
    private int during = 0;         //持续时间,单位ms
    private int delay = 0;          //延时：该动作结束后的等待时间，单位ms
    /**
     * Any value other than -1, including 0, counts as a key wait in FishStage.scanKeyTime.
     */
    private int keyDelay = -1;      //关键等待：该动作结束后如果还没操作就算失败，默认不具备

    public int getDelay() {
        return delay;
    }

    public int getDir() {
        return dir;
    }

    public int getDuring() {
        return during;
    }

    public int getId() {
        return id;
    }

    /**
     * 不具备关键等待则返回-1
     *
     * @return 关键等待时间
     */
    public int getKeyDelay() {
        return keyDelay;
    }

    public float getSize() {
        return size;
    }

    public int getStageId() {
        return stageId;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setDir(int dir) {
        this.dir = dir;
    }

    public void setDuring(int during) {
        this.during = during;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKeyDelay(int keyDelay) {
        this.keyDelay = keyDelay;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    @Override
    public String toString() {
        return "FishAction{" +
                "id=" + id +
                ", stageId=" + stageId +
                ", dir=" + dir +
                ", size=" + size +
                ", during=" + during +
                ", delay=" + delay +
                ", keyDelay=" + keyDelay +
                '}';
    }

    /**
     * Copies all seven fields. They are primitives, so the new action shares no state with
     * copyfrom. A null copyfrom throws NullPointerException.
     */
    public FishAction(FishAction copyfrom) {
        this.id = copyfrom.id;
        this.stageId = copyfrom.stageId;
        this.dir = copyfrom.dir;
        this.size = copyfrom.size;
        this.during = copyfrom.during;
        this.delay = copyfrom.delay;
        this.keyDelay = copyfrom.keyDelay;
    }

    public FishAction() {
    }
}
