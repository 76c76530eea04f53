package velnelia.fishgame.game.intf;

/**
 * 服务器时间接口
 */
public interface ServerTimeIntf {
    /**
     * 本地时间（毫秒）换算为服务器时间
     */
    long adjustServerTime(long oriTime);

    /**
     * 当前服务器时间（毫秒）
     */
    long getServerNow();

    /**
     * 与服务器同步的时间是否仍然有效
     */
    boolean isSyncValid();
}
