/*
 * Saved tackle setup holding line, hook, bobber and bait ids plus rig settings. The copy
 * constructor and assign both copy every field, so one set can be duplicated or overwritten from
 * another.
 */
package velnelia.fishgame.game.data;

/**
 *  套装
 */
public class LineSet {
    /**
     * id is a boxed Long, so it stays null until set, unlike the int fields.
     */
    public Long id;
    public String name;

    public int lineId;
    public int hookId;
    public int bobberId;
    public int baitId;

    /**
     * These defaults apply only to new sets; assign overwrites them with the source's values.
     */
    public int mode = 1;
    public int leadWeight = -1;
    public int waterLineLength;
    public int subLineLength;
    public int fishNode = 2;
    public int prepareNode = 4;

    public LineSet() {
    }

    public LineSet(LineSet lineSet) {
        assign(lineSet);
    }

    /**
     * A null source throws NullPointerException. id and name are copied as references; because
     * Long and String are immutable, the copy cannot be changed through them.
     */
    public void assign(LineSet lineSet) {
        this.id = lineSet.id;
        this.name = lineSet.name;
        this.lineId = lineSet.lineId;
        this.hookId = lineSet.hookId;
        this.bobberId = lineSet.bobberId;
        this.baitId = lineSet.baitId;
        this.mode = lineSet.mode;
        this.leadWeight = lineSet.leadWeight;
        this.waterLineLength = lineSet.waterLineLength;
        this.subLineLength = lineSet.subLineLength;
        this.fishNode = lineSet.fishNode;
        this.prepareNode = lineSet.prepareNode;
    }

    @Override
    public String toString() {
        return "LineSet{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", lineId=" + lineId +
                ", hookId=" + hookId +
                ", bobberId=" + bobberId +
                ", mode=" + mode +
                ", leadWeight=" + leadWeight +
                ", waterLineLength=" + waterLineLength +
                ", subLineLength=" + subLineLength +
                ", fishNode=" + fishNode +
                ", prepareNode=" + prepareNode +
                '}';
    }
}
