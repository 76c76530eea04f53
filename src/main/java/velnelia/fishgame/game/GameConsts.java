package velnelia.fishgame.game;

/**
 * 游戏常量
 */
public class GameConsts {
    /** 渔具类别，按显示顺序 */
    public static final int[] gearCategories = {3000, 5000, 2000, 4000, 1000, 6000, 7000};

    /** 装备栏位，按显示顺序；6000、6001、6010、6020 是四个饵料栏 */
    public static final int[] gearSlots = {3000, 5000, 2000, 4000, 1000, 6000, 6001, 6010, 6020, 7000};
}
