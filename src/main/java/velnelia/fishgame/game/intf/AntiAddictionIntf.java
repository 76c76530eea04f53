/*
 * An empty interface that declares no constants or methods.
 */
package velnelia.fishgame.game.intf;

public interface AntiAddictionIntf {
}
