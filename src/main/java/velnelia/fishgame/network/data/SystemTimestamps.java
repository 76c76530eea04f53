/*
 * Holds timestamps for several data sets and message kinds, feature switches, rates, limits and
 * the strings for a maintenance window, all in one object. The initial values apply whenever a
 * field is not set after construction, for example splashAdview "OFF", showBanner 1, redFishRate
 * 100000, nightWeightFactor 1.05, and 7 for both limits.
 */
package velnelia.fishgame.network.data;

public class SystemTimestamps {
    /**
     * The other data set timestamps have no initializer, so they also start at 0.
     */
    public long gameDataTimestamp = 0;
    public long fishPondTimestamp;
    public long fishStageTimestamp;
    public long fishGearTimestamp;
    public String splashAdview = "OFF";
    public int avatarUpload;
    /**
     * This is a string, unlike the int switches avatarUpload and showBanner.
     */
    public String showPayButton;
    public int showBanner = 1;
    public int redFishRate = 100000;
    public long sysMsgTimestamp;
    public long userMsgTimestamp;
    public int newUserPrize = 0;
    public float numPerMin = 4;
    public int allMoney = 0;
    public long lastPayTime = 0;
    public float nightWeightFactor = 1.05f;
    public float maxWeightFactor = 1;
    public int rootForbid = 1;
    public int fishReportLimit = 7;
    public int lineSetLimit = 7;
    /**
     * Both maintenance times start as empty strings rather than null, so reading them needs no
     * null check unless something sets them to null.
     */
    public String maintStartTime = "";
    public String maintEndTime = "";
    public int feedbackEnable = 1;

    /**
     * Prints every field, so any new field must be added here to appear in the output.
     */
    @Override
    public String toString() {
        return "SystemTimestamps{" +
                "gameDataTimestamp=" + gameDataTimestamp +
                ", fishPondTimestamp=" + fishPondTimestamp +
                ", fishStageTimestamp=" + fishStageTimestamp +
                ", fishGearTimestamp=" + fishGearTimestamp +
                ", splashAdview='" + splashAdview + '\'' +
                ", avatarUpload=" + avatarUpload +
                ", showPayButton='" + showPayButton + '\'' +
                ", showBanner=" + showBanner +
                ", redFishRate=" + redFishRate +
                ", sysMsgTimestamp=" + sysMsgTimestamp +
                ", userMsgTimestamp=" + userMsgTimestamp +
                ", newUserPrize=" + newUserPrize +
                ", numPerMin=" + numPerMin +
                ", allMoney=" + allMoney +
                ", lastPayTime=" + lastPayTime +
                ", nightWeightFactor=" + nightWeightFactor +
                ", maxWeightFactor=" + maxWeightFactor +
                ", rootForbid=" + rootForbid +
                ", fishReportLimit=" + fishReportLimit +
                ", lineSetLimit=" + lineSetLimit +
                ", maintStartTime='" + maintStartTime + '\'' +
                ", maintEndTime='" + maintEndTime + '\'' +
                ", feedbackEnable=" + feedbackEnable +
                '}';
    }
}
