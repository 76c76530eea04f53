package velnelia.fishgame.game.intf;

/**
 * 在用鱼线套装管理器接口
 */
public interface LineSetManagerIntf {
}
