/*
 * Lets a score page receive per-month score data and choose which month it shows.
 */
package velnelia.fishgame.ui.sort;

import java.util.List;

import velnelia.fishgame.network.data.TourneyScoreSortData;

public interface SortScoreIntf {

	void setData(List<TourneyScoreSortData> scores);

	void setMonth(long monthStart);

}
