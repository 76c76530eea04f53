/*
 * Carries one tournament as a plain Serializable record whose public fields are read and written
 * either directly or through the accessors. Integer fields hold codes from the constant groups
 * below: type takes a TYPE_ value, scoreType a SCORE_ value and state a STATE_ value. Nothing
 * checks that a stored number belongs to its group. toString renders the fields for logs.
 */
package velnelia.fishgame.game.data;

import java.io.Serializable;

/**
 * 锦标赛
 */
public class Tourney implements Serializable {

    /**
     * Java serialization compares this value when reading a stored instance, so changing it makes
     * earlier serialized Tourney objects fail to deserialize. Adding fields under the same value
     * keeps old data readable, with the new fields at their defaults.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Values for type. The field starts at 0, which matches none of these five, until setType or a
     * direct write stores one.
     */
    public static final int TYPE_OPEN = 1;

    public static final int TYPE_FREE = 2;

    public static final int TYPE_INVITE = 3;

    public static final int TYPE_TEAM = 4;

    public static final int TYPE_GROUP = 5;

    // id
    public int id;
    // 名字
    public String name = "";
    // 创建人address
    public String creator = "";
    // 创建者微信名
    public String creatorName = "";
    // 渔场id
    public int pondId;
    public int pondFee;
    // 开始时间
    public long startTime;
    // 持续时间
    public int duration;
    // 费用
    public int fee;
    // 奖励名次
    public int awardPlayers;
    // 奖品名
    public String awardName = "";
    // 奖品名链接
    public String awardUrl = "";
    // 奖金
    public int prize;
    // 邀请码
    public int inviteCode;
    // 参加人数
    public int playerNum;
    // 是否领奖
    public int getAward;
    // 赛事状态
    public int state;
    // 此赛事为0,不是团赛
    public int teamId;
    // 计分方式
    public int scoreType = SCORE_WEIGHT;
    // 服务器时间
    public long timestamp = 0;
    // 更新时间
    public long updateTime;
    // 领奖时间
    public long awardTime;
    // 竞猜鱼类型
    public int guessFishType;
    // 竞猜鱼重量
    public int guessFishWeight;
    // 竞猜区域等级
    public int guessStageId;

    // 赛事类型
    public int type;

    //最低等级
    public int minLevel = 3;

    //最高等级
    public int maxLevel = 10;

    // 排名计分方式
    public static final int SCORE_WEIGHT = 0;
    /**
     * Values for scoreType, numbered 0 to 6. A new Tourney starts with SCORE_WEIGHT because that
     * constant is 0 and is the field's declared default.
     */
    public static final int SCORE_NUMBER = 1;
    public static final int SCORE_MAX_WEIGHT = 2;
    public static final int SCORE_REDFISH = 3;
    public static final int SCORE_GUESS_FISH = 4;
    // JI 计分方式，包括重量和总数
    public static final int SCORE_JI_WEIGHT = 5;
    public static final int SCORE_JI_NUMBER = 6;


    // 状态
    public static final int STATE_READY = 1; // 准备中
    /**
     * Values for state. As with type, a new instance holds 0, outside this 1 to 4 range, until a
     * state is set.
     */
    public static final int STATE_PLAYING = 2; // 比赛中
    public static final int STATE_END = 3; // 已结束
    public static final int STATE_CLOSE = 4; // 未开赛前，创始人关闭赛事

    /**
     * Each accessor only reads or writes its matching public field, with no checks, so a setter
     * and a direct field write behave the same.
     */
    public int getAwardPlayers() {
        return awardPlayers;
    }

    public String getAwardName() {
        return awardName;
    }

    public String getAwardUrl() {
        return awardUrl;
    }

    /**
     * Passing null replaces the empty-string default, so later readers of name can get null.
     */
    public void setName(String t) {
        this.name = t;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String s) {
        this.creator = s;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public int getId() {
        return id;
    }

    public void setId(int i) {
        this.id = i;
    }

    public int getPondId() {
        return pondId;
    }

    public void setPondId(int pondId) {
        this.pondId = pondId;
    }


    public int getPondFee() {
        return pondFee;
    }

    public void setPondFee(int pondFee) {
        this.pondFee = pondFee;
    }

    public String getName() {
        return name;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public void setAwardUrl(String awardUrl) {
        this.awardUrl = awardUrl;
    }

    public void setPlayerNum(int playerNum) {
        this.playerNum = playerNum;
    }

    public void setAwardPlayers(int awardPlayers) {
        this.awardPlayers = awardPlayers;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPrize(int prize) {
        this.prize = prize;
    }

    public int getDuration() {
        return duration;
    }

    public int getFee() {
        return fee;
    }

    public int getPrize() {
        return prize;
    }

    public int getPlayerNum() {
        return playerNum;
    }

    public int getScoreType() {
        return scoreType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setInviteCode(int i) {
        this.inviteCode = i;
    }

    public int getInviteCode() {
        return inviteCode;
    }

    /**
     * Stores any int; a value outside 0 to 6 is kept as is.
     */
    public void setScoreType(int type) {
        this.scoreType = type;
    }

    public void setStartTime(long t) {
        this.startTime = t;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;

    }

    /**
     * Lists every instance field except minLevel and maxLevel. Strings are wrapped in single
     * quotes, so a null prints as 'null'.
     */
    @Override
    public String toString() {
        return "Tourney{" +
                "id=" + id +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", creator='" + creator + '\'' +
                ", creatorName='" + creatorName + '\'' +
                ", pondId=" + pondId +
                ", pondFee=" + pondFee +
                ", startTime=" + startTime +
                ", duration=" + duration +
                ", fee=" + fee +
                ", awardPlayers=" + awardPlayers +
                ", awardName='" + awardName + '\'' +
                ", awardUrl='" + awardUrl + '\'' +
                ", prize=" + prize +
                ", inviteCode=" + inviteCode +
                ", playerNum=" + playerNum +
                ", getAward=" + getAward +
                ", state=" + state +
                ", teamId=" + teamId +
                ", scoreType=" + scoreType +
                ", timestamp=" + timestamp +
                ", updateTime=" + updateTime +
                ", awardTime=" + awardTime +
                ", guessFishType=" + guessFishType +
                ", guessFishWeight=" + guessFishWeight +
                ", guessStageId=" + guessStageId +
                '}';
    }
}
