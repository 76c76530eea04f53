package velnelia.fishgame.game;

/**
 * 游戏配置项键名
 *
 */

public class GameConfigConsts {
    /** 是否接收锦标赛通知 */
    public static final String ENABLE_TOURENY_NOTIFY = "enableTourenyNotify";
}
