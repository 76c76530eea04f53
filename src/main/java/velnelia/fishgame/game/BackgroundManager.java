/*
 * Finds pond background image names by checking numbered file names in the internal bk folder or
 * an external pond folder. It returns bare file names without saying which location matched, so
 * callers must resolve the location themselves. One lookup returns the day images split into
 * numbered pieces, and the other returns either a numbered sequence or a single image.
 */
package velnelia.fishgame.game;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;

/**
 * 背景
 */

public class BackgroundManager {
    public static final String TAG = "BackgroundManager";

    /**
     * True if the name exists in either location; internal is checked first.
     */
    private static boolean backgroundFileExists(String file) {
            if (Gdx.files.internal("bk/" + file).exists()
                    || Gdx.files.external("/SeeBobber/pond/" + file).exists()) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Checks pond_<id>_d_0.jpg, _1 and onward, stopping at the first gap: files 0, 1 and 3
         * return only 0 and 1. Returns null instead of an empty array when index 0 is missing.
         */
        public static String[] getCutPondBackgroundFiles(int pondId) {
        ArrayList<String> array = new ArrayList<>();
            int index = 0;
            String file;
            do {
                file = String.format("pond_%d_d_%d.jpg", pondId, index);
                if (backgroundFileExists(file)) {
                    array.add(file);
                    Gdx.app.log(TAG, file);
                    index++;
                } else {
                    break;
                }
            } while (true);

            if (array.size() > 0) {
                String[] files = array.toArray(new String[array.size()]);
                Gdx.app.log(TAG, String.format("Pond Cut Background Files: %d, %s, total: %d", pondId, files[0], array.size()));
                return files;
            }

        Gdx.app.log(TAG, "Pond Cut Background Files: not found");
        return null;
    }

    /**
     * With preferCutBk and pond_<id>_0.jpg present, returns the numbered sequence from index 0.
     * Otherwise it falls back to the single pond_<id>.jpg, or null if that is missing too.
     */
    public static String[] getPondBackgroundFiles(int pondId, boolean preferCutBk) {
        String fileNoIndex = String.format("pond_%d_0.jpg", pondId);
        if (preferCutBk && backgroundFileExists(fileNoIndex)) {
            ArrayList<String> array = new ArrayList<>();
            int index = 0;
            String file;
            do {
                file = String.format("pond_%d_%d.jpg", pondId, index);
                if (backgroundFileExists(file)) {
                    array.add(file);
                    Gdx.app.log(TAG, file);
                    index++;
                }
                else {
                    break;
                }
            } while (true);

            return array.toArray(new String[array.size()]);

        } else {
            fileNoIndex = String.format("pond_%d.jpg", pondId);
            if (backgroundFileExists(fileNoIndex)) {
                return new String[] {fileNoIndex};
            } else {
                Gdx.app.log(TAG, String.format("File not exists: %s", fileNoIndex));
            }
        }

        return  null;
    }
}
