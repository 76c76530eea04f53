/*
 * Pairs a user id with a list of FishTypeItem entries; the list is null until assigned.
 */
package velnelia.fishgame.game.data;

import java.util.List;

public class FishTypeDetailData {
    public String userId;
    public List<FishTypeItem> fishlist;
}
