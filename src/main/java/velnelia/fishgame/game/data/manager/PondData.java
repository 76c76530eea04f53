/*
 * Holds the list of fish ponds, which stays null until assigned.
 */
package velnelia.fishgame.game.data.manager;

import java.util.List;

import velnelia.fishgame.game.data.FishPond;

/**
 * 鱼塘数据
 */
public class PondData {
	public List<FishPond> ponds;
}
