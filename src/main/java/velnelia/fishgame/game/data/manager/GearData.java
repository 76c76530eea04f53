/*
 * Holds the fishing gear catalogue as seven public lists, one per gear kind. There is no logic
 * here, so the code that fills or reads these fields manages them.
 */
package velnelia.fishgame.game.data.manager;

import java.util.List;

import velnelia.fishgame.game.data.fishgear.Bait;
import velnelia.fishgame.game.data.fishgear.Bobber;
import velnelia.fishgame.game.data.fishgear.Hook;
import velnelia.fishgame.game.data.fishgear.Light;
import velnelia.fishgame.game.data.fishgear.Line;
import velnelia.fishgame.game.data.fishgear.Lure;
import velnelia.fishgame.game.data.fishgear.Rod;

/**
 * 渔具数据
 */
public class GearData {
	/**
	 * Each list is null until assigned, so readers should check it first.
	 */
	public List<Rod> rods;
	public List<Line> lines;
	public List<Hook> hooks;
	public List<Bobber> bobbers;
	public List<Light> lights;
	public List<Bait> baits;
	public List<Lure> lures;
}
