/*
 * Holds the list of fish growth stages, which stays null until assigned.
 */
package velnelia.fishgame.game.data.manager;

import java.util.List;

import velnelia.fishgame.game.data.fishstage.FishStage;

/**
 * 鱼生长阶段数据
 */
public class StageData {
	public List<FishStage> stages;
}
