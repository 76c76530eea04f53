/*
 * Records one local tournament result together with an MD5 digest over its key fields, so a stored
 * record can be checked later. generateMD5 builds the digest, setMd5 stores it, and isValid
 * recomputes and compares the two. state moves among READY, UPLOADED and EXPIRED and is not part
 * of the digest.
 */
package velnelia.fishgame.game.data;

import android.text.TextUtils;

import velnelia.fishgame.game.utils.MD5Util;

/**
 * 锦标赛对应的id.所有钓鱼成绩的记录
 */
public class TourneyResultLocal {


    /**
     * Package-private with no accessor, unlike the other fields.
     */
    int id; // id
    public long exitTime;  // 退出锦标赛时间
    public int tourneyId; // 锦标赛id
    public String userId;
    public int weight; // 总斤数
    public int num; // 钓鱼数量
    public int validNum; //有效数量
    public int validWeight; //有效重量
    public int state;
    public String md5;

    public static final int READY = 1;      // 未处理
    public static final int UPLOADED = 2;   // 已上传
    public static final int EXPIRED = 3;    // 过期

    /**
     * The zero assignments repeat Java's defaults; the assignment that matters is state starting
     * at READY.
     */
    public TourneyResultLocal() {
        this.weight = 0;
        this.num = 0;
        this.validNum = 0;
        this.validWeight = 0;
        this.state = READY;
    }

    /**
     * Joins the fields with & in a fixed order, with validWeight before validNum. For example,
     * tourneyId 7, weight 120, num 3, validWeight 100, validNum 2, exitTime 1000 and userId u1
     * give 7&120&3&100&2&1000&u1. A null userId is formatted as null. Reordering the fields would
     * make every stored digest mismatch.
     */
    public String generateMD5() {
        return MD5Util.md5(String.format("%d&%d&%d&%d&%d&%d&%s",
                tourneyId, weight, num, validWeight, validNum, exitTime, userId));
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getExitTime() {
        return exitTime;
    }

    public void setExitTime(long exitTime) {
        this.exitTime = exitTime;
    }

    public int getTourneyId() {
        return tourneyId;
    }

    public void setTourneyId(int tourneyId) {
        this.tourneyId = tourneyId;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * True only when md5 matches a fresh digest, so changing any hashed field after setMd5 fails
     * the check, while changing state does not. A null md5 is unequal to any non-null digest.
     */
    public boolean isValid(){
        return TextUtils.equals(md5, generateMD5());
    }

    public int getValidNum() {
        return validNum;
    }

    public void setValidNum(int validNum) {
        this.validNum = validNum;
    }

    public int getValidWeight() {
        return validWeight;
    }

    public void setValidWeight(int validWeight) {
        this.validWeight = validWeight;
    }
}
