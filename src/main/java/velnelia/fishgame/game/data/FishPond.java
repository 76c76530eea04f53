/*
 * Describes one fishing pond: its identity, type, location, catch rates and timings, ticket
 * prices, and lure and bait matching, with defaults for depth, dynamic, alpha start and visible
 * depth. Some fields are package-private behind getters and setters, while the match, bet and
 * display fields are public and are read or written directly. Static helpers turn a pond's id into
 * image filenames and an assets path, and toString dumps every field.
 */
package velnelia.fishgame.game.data;

public class FishPond {
    /**
     * These are pond type codes. The values 1 to 5 and 9 are not contiguous, so a switch or lookup
     * must list each code rather than rely on a range.
     */
    public static final int POND_TOURNEY = 9;
    public static final int POND_BET = 5;
    public static final int POND_FREE = 1;
    public static final int POND_EXERCISE = 2;
    public static final int POND_RESERVOIR = 3;
    public static final int POND_FISH_FARM = 4;

    /**
     * Fixed at 4 and not computed from the codes above, so adding a code leaves it unchanged.
     */
    public static final int POND_TYPE_COUNT = 4;

    public static final int CUSTOM_FREE_POND = 19999;

    /**
     * Bet type values 0 and 1. An unset betType is 0, which equals BET_TYPE_NORMAL.
     */
    public static final int BET_TYPE_NORMAL = 0;
    public static final int BET_TYPE_REDFISH = 1;

    /**
     * Assets folder name, returned by getPondAssetsImageDirectory and placed into the path built
     * by getPondAssetsImageFilename.
     */
    public static final String IMAGE_PATH = "bk";

    int id;
    String name;
    String desc;
    int pondType;
    String area;
    String province;
    String location;
    String fishTypes;
    int littleFishRate;
    int bigFishRate;
    int priceDay;
    int priceYear;
    int bonus;
    int takeTimePerfect;
    int takeTimeNormal;
    int bigFishWait;
    /**
     * Defaults hold until a setter or a direct write replaces them: dynamic 0 and depth 2000 here,
     * alphaStart 0.6 and visibleDepth 50 below.
     */
    int dynamic = 0;
    int depth = 2000;
    /**
     * The public fields from here on have no accessors and are read and written directly; toString
     * still includes them.
     */
    public String matchLure;
    public float matchLureRate;
    public float matchLureWeight;
    public String matchBait;
    public float matchBaitRate;
    public float matchBaitWeight;
    /**
     * isSpecial and locationType are ints defaulting to 0, not booleans or enums, so any int value
     * is accepted.
     */
    public int isSpecial = 0;
    public float alphaStart = 0.6f;
    public float visibleDepth = 50;
    public int betType;
    public int redFishRate;
    public int locationType = 0;

    public String getArea() {
        return area;
    }

    public int getBigFishRate() {
        return bigFishRate;
    }

    public int getBigFishWait() {
        return bigFishWait;
    }

    public int getBonus() {
        return bonus;
    }

    public int getDepth() {
        return depth;
    }

    public String getDesc() {
        return desc;
    }

    public int getDynamic() {
        return dynamic;
    }

    public String getFishTypes() {
        return fishTypes;
    }

    public int getId() {
        return id;
    }

    public int getLittleFishRate() {
        return littleFishRate;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public int getPondType() {
        return pondType;
    }

    public int getPriceDay() {
        return priceDay;
    }

    public int getPriceYear() {
        return priceYear;
    }

    public String getProvince() {
        return province;
    }

    public int getTakeTimeNormal() {
        return takeTimeNormal;
    }

    public int getTakeTimePerfect() {
        return takeTimePerfect;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBigFishRate(int bigFishRate) {
        this.bigFishRate = bigFishRate;
    }

    public void setBigFishWait(int bigFishWait) {
        this.bigFishWait = bigFishWait;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDynamic(int dynamic) {
        this.dynamic = dynamic;
    }

    public void setFishTypes(String fishTypes) {
        this.fishTypes = fishTypes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLittleFishRate(int littleFishRate) {
        this.littleFishRate = littleFishRate;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPondType(int pondType) {
        this.pondType = pondType;
    }

    public void setPriceDay(int priceDay) {
        this.priceDay = priceDay;
    }

    public void setPriceYear(int priceYear) {
        this.priceYear = priceYear;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setTakeTimeNormal(int takeTimeNormal) {
        this.takeTimeNormal = takeTimeNormal;
    }

    public void setTakeTimePerfect(int takeTimePerfect) {
        this.takeTimePerfect = takeTimePerfect;
    }

    public static String getPondAssetsImageDirectory() {
        return IMAGE_PATH;
    }

    /**
     * Builds the file name from the id alone, e.g. id 12 gives pond_12.jpg; a null pond throws
     * NullPointerException.
     */
    public static String getPondImageFilename(FishPond pond) {
        return String.format("pond_%d.jpg", pond.getId());
    }

    public static String getPondAssetsImageFilename(FishPond pond) {
        return String.format("assets://%s/pond_%d.jpg",
                getPondAssetsImageDirectory(), pond.getId());
    }

    /**
     * Adds the width as a second number, e.g. id 12 and width 480 give pond_12_480.jpg; the width
     * is not checked.
     */
    public static String getPondImageFilename(FishPond pond, int width) {
        return String.format("pond_%d_%d.jpg", pond.getId(), width);
    }

    /**
     * Writes every field, with strings quoted and nulls shown as null.
     */
    @Override public String toString() {
        return "FishPond{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", pondType=" + pondType +
                ", area='" + area + '\'' +
                ", province='" + province + '\'' +
                ", location='" + location + '\'' +
                ", fishTypes='" + fishTypes + '\'' +
                ", littleFishRate=" + littleFishRate +
                ", bigFishRate=" + bigFishRate +
                ", priceDay=" + priceDay +
                ", priceYear=" + priceYear +
                ", bonus=" + bonus +
                ", takeTimePerfect=" + takeTimePerfect +
                ", takeTimeNormal=" + takeTimeNormal +
                ", bigFishWait=" + bigFishWait +
                ", dynamic=" + dynamic +
                ", depth=" + depth +
                ", matchLure='" + matchLure + '\'' +
                ", matchLureRate=" + matchLureRate +
                ", matchLureWeight=" + matchLureWeight +
                ", matchBait='" + matchBait + '\'' +
                ", matchBaitRate=" + matchBaitRate +
                ", matchBaitWeight=" + matchBaitWeight +
                ", isSpecial=" + isSpecial +
                ", alphaStart=" + alphaStart +
                ", visibleDepth=" + visibleDepth +
                ", betType=" + betType +
                ", redFishRate=" + redFishRate +
                ", locationType=" + locationType +
                '}';
    }
}
