/*
 * Loads gear and group pictures into ImageViews, preferring a bundled PNG under the assets "gear"
 * folder; gear pictures fall back to a server URL, and anything unresolved shows gear_default.
 */
package velnelia.fishgame.ui.gear;

import android.content.Context;
import android.widget.ImageView;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.fishgear.BaseGear;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.utils.AssetUtils;
import velnelia.fishgame.utils.ImageLoaderUtils;

public class GearUIUtils {

    /**
     * An id of -1, or one the manager doesn't know, sets gear_default directly; found becomes true
     * once a gear record exists, whether its image comes from assets or the server.
     */
    public static void loadGearToImageView(Context context, int gearId, ImageView imageView) {
        boolean found = false;
        if (gearId != -1) {
            BaseGear gear = GearManager.getInstance(context).getGearById(gearId);
            if (gear != null) {
                String iconUri = "assets://" + GearManager.getGearImagePath(gear);
                String filename = gear.img + ".png";
                // The test checks img plus ".png" in the "gear" folder, separately from the path
                // getGearImagePath builds for the URI.
                if (AssetUtils.exists(filename, "gear", context.getAssets())) {
                    ImageLoaderUtils.displayImage(iconUri, imageView);
                } else {
                    String msg = String.format("image not exists: %s. Try to loading from server", filename);
                    // The server load is given gear_default as its fallback image.
                    ImageLoaderUtils.displayImage(NetworkManager.urlImageFishGear(gear.img), imageView, 0, R.drawable.gear_default);
                }
                found = true;
            }
        }

        if (!found) {
            imageView.setImageResource(R.drawable.gear_default);
        }
    }

    /**
     * Groups have no server fallback: a missing asset shows gear_default.
     */
    public static void loadGroupToImageView(Context context, String gearImg, ImageView imageView) {
        String iconUri = "assets://" + GearManager.getAssetsImagePath(gearImg);
        String msg = String.format("assets group: %s", iconUri);

        if (AssetUtils.exists(gearImg + ".png", "gear", context.getAssets())) {
            ImageLoaderUtils.displayImage(iconUri, imageView);
        } else {
            imageView.setImageResource(R.drawable.gear_default);
        }
    }
}
