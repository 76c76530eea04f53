/*
 * Holds one player's standing in a tournament: catch totals, valid totals, place, and device and
 * login details. These are exposed as public fields, with accessors for some of them.
 */
package velnelia.fishgame.game.data;

/**
 * 锦标赛对应的id.所有钓鱼成绩的记录
 */
public class TourneyResult {

    /**
     * Despite its name, id holds the tournament's id, so several results can share one value.
     */
    public int id; // 锦标赛id
    public String username;
    public int weight; // 总斤数
    public int num; // 钓鱼数量
    public int validNum; //有效数量
    public int validWeight; //有效重量
    public String IMEI;
    public int getAward;
    public int version;
    public int level = 1;//等级
    /**
     * loginType and showColor start at -1 rather than Java's default 0, and level starts at 1.
     */
    public int loginType = -1;
    public int showColor = -1;

    /**
     * Equals place's default of 0, so a result counts as unplaced until setPlace stores a rank.
     */
    public static final int NO_PLACE = 0;

    public int place;

    public String getUsername() {
        return username;
    }

    public int getWeight() {
        return weight;
    }

    public int getNum() {
        return num;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setUsername(String s) {
        this.username = s;
    }

    public void setWeight(int w) {
        this.weight = w;
    }

    public void setNum(int n) {
        this.num = n;
    }

    public void setIMEI(String s) {
        IMEI = s;
    }

    public int getId() {
        return id;
    }

    public void setId(int i) {
        this.id = i;
    }

    public void setPlace(int i) {
        this.place = i;
    }

    public int getPlace() {
        return place;
    }

    public void setGetAward(int i) {
        this.getAward = i;
    }

    public int getGetAward() {
        return getAward;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Prints every field except showColor.
     */
    @Override
    public String toString() {
        return "TourneyResult{" +
                "id=" + id +
                ", place=" + place +
                ", IMEI='" + IMEI + '\'' +
                ", username='" + username + '\'' +
                ", weight=" + weight +
                ", num=" + num +
                ", validNum=" + validNum +
                ", validWeight=" + validWeight +
                ", getAward=" + getAward +
                ", version=" + version +
                ", level=" + level +
                ", loginType=" + loginType +
                '}';
    }
}
