/*
 * Holds player statistics: totals, weekly and monthly fish counts and weights, period start times,
 * a bait count and a goods string. Every getter and setter stores or returns its value unchanged.
 */
package velnelia.fishgame.game.data;

public class GameData {
    private String username;
    /**
     * md5 is a plain string, set and returned as given; nothing here computes or checks it, unlike
     * PondTicket.
     */
    private String md5;
    /**
     * scoreNum, fishNum and the week and month weights are int, while weightNum is long, so the
     * overall weight total has the wider range.
     */
    private int scoreNum;
    private int fishNum;
    private int weekFishWeight;
    private int monthFishWeight;
    private long weightNum;
    /**
     * getAllFishNum and setAllFishNum pass the array reference itself, so an edit made through
     * either side changes the same array.
     */
    private int[] allFishNum;

    private int weekFishNum;
    private int monthFishNum;
    /**
     * weekStartTime is int but monthStartTime is long; the two start times use different widths,
     * so convert them before comparing.
     */
    private int weekStartTime;
    private long monthStartTime;
    private int baitNum;

    /**
     * goodsStr is kept as a single string and is not parsed here.
     */
    private String goodsStr;

    public int[] getAllFishNum() {
        return allFishNum;
    }

    public int getBaitNum() {
        return baitNum;
    }

    public int getFishNum() {
        return fishNum;
    }

    public String getGoodsStr() {
        return goodsStr;
    }

    public String getMd5() {
        return md5;
    }

    public int getMonthFishNum() {
        return monthFishNum;
    }

    public int getMonthFishWeight() {
        return monthFishWeight;
    }

    public long getMonthStartTime() {
        return monthStartTime;
    }

    public int getScoreNum() {
        return scoreNum;
    }

    public String getUsername() {
        return username;
    }

    public int getWeekFishNum() {
        return weekFishNum;
    }

    public int getWeekFishWeight() {
        return weekFishWeight;
    }

    public int getWeekStartTime() {
        return weekStartTime;
    }

    public long getWeightNum() {
        return weightNum;
    }

    public void setAllFishNum(int[] allFishNum) {
        this.allFishNum = allFishNum;
    }

    public void setBaitNum(int baitNum) {
        this.baitNum = baitNum;
    }

    public void setFishNum(int fishNum) {
        this.fishNum = fishNum;
    }

    public void setGoodsStr(String goodsStr) {
        this.goodsStr = goodsStr;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMonthFishNum(int monthFishNum) {
        this.monthFishNum = monthFishNum;
    }

    public void setMonthFishWeight(int monthFishWeight) {
        this.monthFishWeight = monthFishWeight;
    }

    public void setMonthStartTime(long monthStartTime) {
        this.monthStartTime = monthStartTime;
    }

    public void setScoreNum(int scoreNum) {
        this.scoreNum = scoreNum;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWeekFishNum(int weekFishNum) {
        this.weekFishNum = weekFishNum;
    }

    public void setWeekFishWeight(int weekFishWeight) {
        this.weekFishWeight = weekFishWeight;
    }

    public void setWeekStartTime(int weekStartTime) {
        this.weekStartTime = weekStartTime;
    }

    public void setWeightNum(long weightNum) {
        this.weightNum = weightNum;
    }
}
