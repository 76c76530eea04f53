package velnelia.fishgame.ui.tourney;

/**
 * A tourney list page that loads its items when it is first shown.
 */
public interface TourneyRefreshable {
    boolean isRefreshed();

    void reloadItems();
}
