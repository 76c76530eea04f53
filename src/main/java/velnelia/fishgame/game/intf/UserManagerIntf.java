package velnelia.fishgame.game.intf;

/**
 * 用户信息管理类接口
 */
public interface UserManagerIntf {
    /**
     * 返回当前用户的等级
     *
     * @return 当前用户等级
     */
    int getUserLevel();
}
