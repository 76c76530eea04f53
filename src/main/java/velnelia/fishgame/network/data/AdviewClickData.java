/*
 * Holds a user id, a click type and extra info to be sent as one record; the TYPE_ constants give
 * the seven known type values, 1 through 7.
 */
package velnelia.fishgame.network.data;

public class AdviewClickData {
    public static final int TYPE_SPLASH = 1;
    public static final int TYPE_TOURENY_OPEN_AWARD = 2;
    public static final int TYPE_TOURENY_OPEN_SPONSOR = 3;
    public static final int TYPE_TOURENY_WEEK_AWARD = 4;
    public static final int TYPE_TOURENY_WEEK_SPONSOR = 5;
    public static final int TYPE_TOURENY_LAST_WEEK_AWARD = 6;
    public static final int TYPE_TOURENY_LAST_WEEK_SPONSOR = 7;

    public String userId;
    public int type;
    public String info;
}
