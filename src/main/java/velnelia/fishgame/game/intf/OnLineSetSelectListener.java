package velnelia.fishgame.game.intf;

import velnelia.fishgame.game.data.LineSet;

/**
 * Single-method callback, so a lambda can implement it.
 */
public interface OnLineSetSelectListener {
    void onLineSetSelected(LineSet set);
}
