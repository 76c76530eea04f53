/*
 * Bait is a plain data holder for one bait item. It extends BaseGear with public fields for the
 * target catch, the attracted and avoided fish type lists, bite wait time, trash fish rate and
 * nibble wait bounds, and its only behaviour is toString.
 */
package velnelia.fishgame.game.data.fishgear;

/**
 * 饵料实体对象
 *
 */
public class Bait extends BaseGear {

    /**
     * 有机率钓到指定鱼获
     */
    public String targetFish;

    /**
     * 目标鱼获的体重
     */
    public float targetFishWeight = 1.0f;

    /**
     * The code gives no description or range for this float; toString prints it first.
     */
    public float fishWeight;

    /**
     * 落钩后30%大型鱼上钩率，取值0~1.0
     */
    public float bigFishRate;

    /**
     * 有机率吸引的鱼类，如"2;3;11"
     */
    public String fishTypes;

    /**
     * 等待鱼咬钩时间，默认10秒，其中包括0.5到3秒的偷吃时间
     */
    public float fishWaitTime;

    /**
     * 垃圾鱼出现率
     */
    public int trashFishRate;

    /**
     * 不想吸引到的鱼类，实际咬钩率为正常的三折，如"2;3;11"
     */
    public String noFishTypes;

    /**
     * 饵料携带堆数
     */
    public int baitWeight;

    /**
     * 偷吃鱼获等待时间起
     */
    public int minFixWait;

    /**
     * 偷吃鱼获等待时间至
     */
    public int maxFixWait;

    @Override
    public String toString() {
        // Appends Bait's own fields except targetFish and targetFishWeight, then the inherited
        // BaseGear fields, which it reads directly because they are public.
        return "Bait{" +
                "fishWeight=" + fishWeight +
                ", bigFishRate=" + bigFishRate +
                ", fishTypes='" + fishTypes + '\'' +
                ", fishWaitTime=" + fishWaitTime +
                ", trashFishRate=" + trashFishRate +
                ", noFishTypes='" + noFishTypes + '\'' +
                ", baitWeight=" + baitWeight +
                ", minFixWait=" + minFixWait +
                ", maxFixWait=" + maxFixWait +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", sellMode=" + sellMode +
                ", price=" + price +
                ", img='" + img + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupName_en='" + groupName_en + '\'' +
                ", order=" + order +
                ", groupImg='" + groupImg + '\'' +
                '}';
    }
}
