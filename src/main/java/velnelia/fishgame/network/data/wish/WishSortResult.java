/*
 * Three lists of WishSort rows (seven days, by person, by server); each list starts as null.
 */
package velnelia.fishgame.network.data.wish;

import java.util.List;

/**
 * 祝福排名
 */
public class WishSortResult {
    public List<WishSort> wishSort7Days;
    public List<WishSort> wishSortByPerson;
    public List<WishSort> wishSortByServer;
}
