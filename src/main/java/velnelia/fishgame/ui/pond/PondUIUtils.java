/*
 * Loads a pond's background image into an ImageView, from the app's assets when it is bundled and
 * otherwise from the pond folder on external storage.
 */
package velnelia.fishgame.ui.pond;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

import velnelia.fishgame.data.ExternalData;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.utils.AssetUtils;
import velnelia.fishgame.utils.ImageLoaderUtils;

public class PondUIUtils {
    public static void loadPondToImageView(Context ctx, FishPond pond, ImageView iv) {
        String assetName = FishPond.getPondAssetsImageFilename(pond);
        String bkFile = FishPond.getPondImageFilename(pond);
        // The check looks for the plain image filename in the "bk" asset folder. When it is there,
        // ImageLoaderUtils loads the separate asset name from getPondAssetsImageFilename.
        if (AssetUtils.exists(bkFile, "bk", ctx.getAssets())) {
            ImageLoaderUtils.displayImage(assetName, iv);
        } else {
            File imgFile = new File(ExternalData.getExternalPondPath(ctx), bkFile);
            String imgPath = "file://" + imgFile.getAbsolutePath();
            // 只显示已存在的外部文件
            if (imgFile.exists()) {
                String.format("pondFile: %s", imgFile.getAbsolutePath());
                ImageLoaderUtils.displayImage(imgPath, iv);
            }
        }
    }
}
