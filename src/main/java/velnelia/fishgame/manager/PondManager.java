/*
 * Loads fishing pond definitions into the local database. A country-specific data file is read
 * from app-private storage if present, otherwise from the bundled assets. Its text is
 * DES-decrypted, parsed from JSON into PondData, and each pond is written through FishPondDB
 * inside one transaction. After a load attempt the private file is deleted, so later loads fall
 * back to the asset unless a new file is written. initialPonds is the entry point and opens the
 * database before loading.
 */
package velnelia.fishgame.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import velnelia.fishgame.db.DBHelper;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.manager.PondData;
import velnelia.fishgame.utils.DES;
import velnelia.fishgame.utils.LocaleUtils;

public class PondManager {

    public static final String TAG = "PondManager";

    private static void loadPondData(Context ctx){
        InputStream is = null;
        try{
            is = ctx.openFileInput(getDataFilename());
        } catch (FileNotFoundException e) {
            // A missing private file is the normal case and the asset copy is used instead; if the
            // asset also cannot be opened, nothing is loaded.
            AssetManager am = ctx.getAssets();
            String path = getAssetFilename();
            try {
                is = am.open(path);
                String.format("Loading ponds data: %s", path);
            } catch (IOException e1) {
                e1.printStackTrace();
                return;
            }
        }

        // Read, decrypt and parse failures are printed and swallowed, and the stream is still
        // closed in finally.
        try {
            initPonds(ctx, is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Deletion runs whatever the source or outcome, including after a failed parse.
        ctx.deleteFile(getDataFilename());
    }

    public static String getAssetFilename(){
        return "data/" + getDataFilename();
    }

    public static String getDataFilename() {
        // The name is lower-cased after formatting, e.g. country CN gives fp_cn.dat and the asset
        // path data/fp_cn.dat.
        return String.format("fp_%s.dat", LocaleUtils.getCountry()).toLowerCase();
    }

    public static void initPonds(Context ctx, InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line;
        StringBuilder sb = new StringBuilder();
        // Lines are joined without separators, so the encrypted payload is handled as one
        // continuous string.
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }

        String content;
        try {
            content = DES.decryptDES(sb.toString(), "#@2ddf3d");
        } catch (Exception e) {
            // Decryption and JSON errors are rewrapped as IOException so callers handle a single
            // exception type.
            throw new IOException(e);
        }

        PondData data;
        try {
            data = JSON.parseObject(content, PondData.class);
        } catch (Exception e) {
            throw new IOException(e);
        }

        SQLiteDatabase db = DBHelper.getInstance(ctx).getWritableDatabase();
        // One transaction covers all updates. If any update throws, setTransactionSuccessful is
        // skipped and endTransaction rolls every pond back.
        db.beginTransaction();
        int read = 0;
        try {
            String.format("Ponds length: %d", data.ponds.size());
            for (int i = 0; i < data.ponds.size(); i++) {
                FishPond pond = data.ponds.get(i);
                // Entries with id 0 or below are skipped and not counted.
                if (pond.getId() <= 0){
                    continue;
                }

                FishPond oldPond = FishPondDB.queryById(ctx, pond.getId());
                if (oldPond != null) {
                    // Pond 19999 keeps a location already stored on the device instead of the one
                    // in the file, as long as the stored one is non-empty.
                    if (oldPond.getId() == 19999 && !TextUtils.isEmpty(oldPond.getLocation())) {
                        pond.setLocation(oldPond.getLocation());
                    }
                }

                FishPondDB.update(ctx, pond, false);
                read++;
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        String.format("FishPond inserted: %d", read);
    }

    public static void initialPonds(Context ctx){
        DBHelper.getInstance(ctx).getReadableDatabase();
        loadPondData(ctx);
    }
}
