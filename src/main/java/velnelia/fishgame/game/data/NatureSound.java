/*
 * Pairs a libGDX Sound with its path and with day and night flags.
 */
package velnelia.fishgame.game.data;

import com.badlogic.gdx.audio.Sound;

public class NatureSound {
    public Sound sound;
    public String path;
    public boolean night;
    public boolean day;
}
