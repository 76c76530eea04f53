/*
 * Groups ranking lists for one month start time under integer keys in map. Each value is a list of
 * TourneyScoreDetail rows. The fields are public and can also be reached through the getters and
 * setters.
 */
package velnelia.fishgame.network.data;

import java.util.HashMap;
import java.util.List;

public class TourneyScoreSortData {
    public long getMonthStartTime() {
        return monthStartTime;
    }

    public void setMonthStartTime(long monthStartTime) {
        this.monthStartTime = monthStartTime;
    }

    /**
     * Returns the stored map itself, so a caller's changes show up in this object. It is null
     * until setMap or a direct assignment.
     */
    public HashMap<Integer, List<TourneyScoreDetail>> getMap() {
        return map;
    }

    public void setMap(HashMap<Integer, List<TourneyScoreDetail>> map) {
        this.map = map;
    }

    public long monthStartTime;


    @Override
    public String toString() {
        // The map part comes from the map's own toString.
        return "TourneyScoreSortData{" +
                "monthStartTime=" + monthStartTime +
                ", map=" + map +
                '}';
    }

    public HashMap<Integer, List<TourneyScoreDetail>> map;
}
