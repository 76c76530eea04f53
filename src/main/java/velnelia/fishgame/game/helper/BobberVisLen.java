/*
 * Holds the four bobber visible heights, one for each weight load, that the band methods choose
 * from.
 */
package velnelia.fishgame.game.helper;

public class BobberVisLen {

    /**
     * 双倍钩饵重量时的显示高度
     */
    public int visDouble;

    /**
     * 单倍钩饵重量时的显示高度
     */
    public int visSingle;

    /**
     * 只有铅皮重量时的显示高度
     */
    public int visLead;

    /**
     * 最大显示高度，不受配重影响
     */
    public int visNone;
}
