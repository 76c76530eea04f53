/*
 * Bobber extends BaseGear with float tuning values: bite arrival time, sensitivity, power
 * duration, recovery style, two animation strings, node counts and limits, floatage, load and
 * length. Besides its public fields it declares only toString.
 */
package velnelia.fishgame.game.data.fishgear;

/**
 * 鱼漂实体对象
 *
 */
public class Bobber extends BaseGear {

    /**
     * 预计咬钩时间
     */
    public float bobberArriveTime;
    /**
     * 浮漂敏感度（范围为0~100）
     */
    public int bobberSensibility;
    /**
     * 预计上钩持续时间。在0-持续时间内浮漂即可随鱼咬钩情况动作，超出条件后固定为在水上动作。数值越大，上鱼早或者晚都容易，但过晚上鱼也容易鱼跑。
     */
    public int bobberPowerDuration = 0;
    /**
     * 鱼漂生动各动作后恢复动作(0:恢复基本动作，1:恢复到未上鱼前悬	空动作)
     */
    public int bobberStyle;

    /**
     * 浮漂图片动作,x:偏移量（负数为左移）,y:偏移量（负数为下移）,v:动作延时（毫秒）,h:渲染高度（50时显示半个浮漂）
     */
    public String imgAction;

    /**
     * 浮漂动作，x:偏移量（负数为左移）,y:偏移量（负数为下移）,v:动作延时（毫秒）,h:渲染高度（50时显示半个浮漂）
     */
    public String bobberNodes;

    /**
     * 浮漂长度
     */
    public int nodeLength;
    /**
     * 浮漂移动准备点数
     */
    public int maxPrepareNode;
    /**
     * 浮漂上鱼点数
     */
    public int maxFishNode;
    /**
     * 浮漂折断次数
     */
    public int bobberBreakNum;
    /**
     * 浮漂上浮力
     */
    public int bobberFloatage;
    /**
     * 浮漂承受重量
     */
    public int bobberWeight;
    /**
     * 鱼漂长度，可以是负数
     */
    public int bobberLength;
    /**
     * 最大接鱼次数
     * */
    public int nodeNum;

    /**
     * Replaces BaseGear's version and does not call super.toString, so a Bobber never prints in
     * the base format.
     */
    @Override
    public String toString() {
        // Lists only the fields declared in Bobber, so inherited values such as id and name do not
        // appear, unlike Bait's output, which includes them.
        return "Bobber{" +
                "bobberArriveTime=" + bobberArriveTime +
                ", bobberSensibility=" + bobberSensibility +
                ", bobberPowerDuration=" + bobberPowerDuration +
                ", bobberStyle=" + bobberStyle +
                ", imgAction='" + imgAction + '\'' +
                ", bobberNodes='" + bobberNodes + '\'' +
                ", nodeLength=" + nodeLength +
                ", maxPrepareNode=" + maxPrepareNode +
                ", maxFishNode=" + maxFishNode +
                ", bobberBreakNum=" + bobberBreakNum +
                ", bobberFloatage=" + bobberFloatage +
                ", bobberWeight=" + bobberWeight +
                ", bobberLength=" + bobberLength +
                '}';
    }
}
