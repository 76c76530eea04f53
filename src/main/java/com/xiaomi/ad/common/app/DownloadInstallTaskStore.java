/*
 * Tracks APK download tasks in memory, keyed both by DownloadManager id and by package name. Each
 * task is also saved in SharedPreferences under its id string. Construction starts a background
 * restore that clears the saved entries and re-adds, through addTask, only downloads the
 * DownloadManager reports as neither successful nor failed. Lookups by id serve download
 * completion and lookups by package serve install completion; each remove clears its own mapping.
 */
package com.xiaomi.ad.common.app;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.miui.zeus.log.Logger2;
import com.miui.zeus.utils.system.SystemInfoHelper;
import com.xiaomi.ad.common.app.DownloadInstallManager.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DownloadInstallTaskStore {
    private static final String TAG = "DownloadInstallTaskStore";
    private Context mContext;
    private DownloadManager mDldMgr;
    /**
     * Concurrent maps because the restore thread writes while broadcast handlers read.
     */
    private Map<Long, Request> mIdMappings = new ConcurrentHashMap();
    /**
     * Holds one task per package, with the latest addTask winning; entries leave only through
     * removeInstallTask.
     */
    private Map<String, Request> mPackageMappings = new ConcurrentHashMap();
    private SharedPreferences mPrefs;
    // Re-registers persisted downloads that are still pending in the DownloadManager.
    private Runnable mRestoreTask = new Runnable() {
        public void run() {
            try {
                // Keys are download ids as decimal strings and values are serialised Request JSON.
                Map<String, ?> all = mPrefs.getAll();
                if (all != null) {
                    List arrayList = new ArrayList();
                    Map hashMap = new HashMap();
                    for (Map.Entry<String, ?> entry : all.entrySet()) {
                        String str = entry.getKey();
                        // If a value is not valid JSON, the exception reaches the outer catch and
                        // ends the restore before any entry is cleared.
                        Request request = new Request(new JSONObject((String) entry.getValue()));
                        if (!TextUtils.isEmpty(str)) {
                            arrayList.add(str);
                            hashMap.put(str, request);
                        }
                    }
                    // Every saved entry is removed here; pending ones are written back by addTask
                    // below, so finished or failed downloads drop out of storage.
                    SharedPreferences.Editor editor = mPrefs.edit();
                    for (String key : all.keySet()) {
                        editor.remove(key);
                    }
                    editor.apply();
                    if (arrayList.size() > 0) {
                        Cursor cursor2 = null;
                        long[] jArr = new long[arrayList.size()];
                        for (int i = 0; i < arrayList.size(); i++) {
                            try {
                                // For example key "42" becomes id 42; a non-numeric key becomes 0.
                                jArr[i] = Long.valueOf((String) arrayList.get(i)).longValue();
                            } catch (Exception e) {
                                jArr[i] = 0;
                            }
                        }
                        try {
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(jArr);
                            cursor2 = mDldMgr.query(query);
                            if (cursor2.moveToFirst()) {
                                do {
                                    int i2 = cursor2.getInt(cursor2.getColumnIndex("status"));
                                    // 8 and 16 are DownloadManager's successful and failed
                                    // statuses; pending, running and paused downloads are
                                    // restored.
                                    if (i2 != 8 && i2 != 16) {
                                        long j = cursor2.getLong(cursor2.getColumnIndex("_id"));
                                        // Maps the row's id back to its request through the id's
                                        // string form, matching how keys were stored.
                                        Request request2 = (Request) hashMap.get(String.valueOf(j));
                                        if (request2 != null && !TextUtils.isEmpty(request2.mPkgName)) {
                                            addTask(j, request2);
                                        }
                                    }
                                } while (cursor2.moveToNext());
                            }
                        } catch (Exception e2) {
                            Logger2.error(TAG, "Query Download Manager exception:", e2);
                        } finally {
                            if (cursor2 != null) {
                                cursor2.close();
                            }
                        }
                    }
                }
            } catch (Exception e3) {
                Logger2.error(TAG, "Restore Download Manager exception:", e3);
            }
        }
    };

    public DownloadInstallTaskStore(Context context) {
        this.mContext = SystemInfoHelper.getAppContext(context);
        // Mode 0 is MODE_PRIVATE, so the store is readable only by this app.
        this.mPrefs = this.mContext.getSharedPreferences(TAG, 0);
        this.mDldMgr = (DownloadManager) this.mContext.getSystemService("download");
        // The restore runs on its own thread, so lookups made right after construction may not yet
        // see restored tasks.
        init();
    }

    /**
     * Ignores a request that is null or lacks a url or package. Re-adding an existing id
     * overwrites it in both the maps and storage.
     */
    public void addTask(long j, Request request) {
        if (request != null && !TextUtils.isEmpty(request.mUrl) && !TextUtils.isEmpty(request.mPkgName)) {
            // The key is the id in decimal, e.g. 42 is stored as "42".
            this.mPrefs.edit().putString("" + j, request.serialize()).apply();
            this.mIdMappings.put(Long.valueOf(j), request);
            this.mPackageMappings.put(request.mPkgName, request);
        }
    }

    public void init() {
        new Thread(this.mRestoreTask).start();
    }

    public Request queryDownloadTask(long j) {
        return (Request) this.mIdMappings.get(Long.valueOf(j));
    }

    public Request queryInstallTask(String str) {
        if (!TextUtils.isEmpty(str)) {
            return (Request) this.mPackageMappings.get(str);
        }
        return null;
    }

    /**
     * Also deletes the saved entry so the task is not restored after a restart; the package
     * mapping is kept so the later install can still be matched.
     */
    public void removeDownloadTask(long j) {
        if (this.mIdMappings.containsKey(Long.valueOf(j))) {
            this.mIdMappings.remove(Long.valueOf(j));
            this.mPrefs.edit().remove("" + j).apply();
        }
    }

    /**
     * Memory only, since nothing is persisted by package name.
     */
    public void removeInstallTask(String str) {
        if (!TextUtils.isEmpty(str) && this.mPackageMappings.containsKey(str)) {
            this.mPackageMappings.remove(str);
        }
    }
}
