/*
 * Maps a wish id to its icon: ids 102 to 105 have their own drawables, and every other id,
 * including 101, gets the 101 icon.
 */
package velnelia.fishgame.ui.wish;

import velnelia.fishgame.R;

public class WishHelper {
    public static int getWishIcon(int wishId) {
        switch (wishId) {
            case 102:
                return R.drawable.ic_wish_102;

            case 103:
                return R.drawable.ic_wish_103;

            case 104:
                return R.drawable.ic_wish_104;

            case 105:
                return R.drawable.ic_wish_105;

            default:
                return R.drawable.ic_wish_101;
        }
    }
}
