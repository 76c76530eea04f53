package com.xiaomi.ad.common.app;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.zeus.log.Logger2;
import com.miui.zeus.utils.ApkInstaller;
import com.miui.zeus.utils.system.SystemInfoHelper;
import com.xiaomi.ad.core.storage.StoragePaths;

import org.json.JSONObject;

public class DownloadInstallManager {
    public static final String ACTION_DOWNLOAD_COMPLETED = "com.xiaomi.ad.intent.action.DOWNLOAD_COMPLETED";
    public static final String ACTION_INSTALL_COMPLETED = "com.xiaomi.ad.intent.action.INSTALL_COMPLETED";
    public static final String EXTRA_PACKAGE_NAME = "extra_package_name";
    private static final String TAG = "DownloadInstallManager";
    private static DownloadInstallManager sInstance;
    private Context mContext;
    private DownloadManager mDldMgr;
    private String mRoot;
    private DownloadInstallTaskStore mTaskStore;

    private DownloadInstallManager(Context context) {
        this.mContext = SystemInfoHelper.getAppContext(context);
        this.mRoot = StoragePaths.getDownloadRoot(this.mContext);
        this.mDldMgr = (DownloadManager) this.mContext.getSystemService("download");
        new DownloadInstallReceiver().register(this.mContext);
        this.mTaskStore = new DownloadInstallTaskStore(this.mContext);
    }

    public static synchronized DownloadInstallManager getInstance(Context context) {
        DownloadInstallManager downloadInstallManager;
        synchronized (DownloadInstallManager.class) {
            if (sInstance == null) {
                sInstance = new DownloadInstallManager(context);
            }
            downloadInstallManager = sInstance;
        }
        return downloadInstallManager;
    }

    private void sendBroadcast(String str, String str2) {
        if (!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str)) {
            Intent intent = new Intent(str);
            intent.putExtra(EXTRA_PACKAGE_NAME, str2);
            this.mContext.sendBroadcast(intent);
        }
    }

    public void enqueue(Request request) {
        try {
            if (!TextUtils.isEmpty(request.mPkgName) && !TextUtils.isEmpty(request.mUrl)) {
                if (!isPlainFileName(request.mPkgName)) {
                    Logger2.error(TAG, "enqueue invalid package name: " + request.mPkgName);
                    return;
                }
                Uri parse = Uri.parse(request.mUrl);
                DownloadManager.Request request2 = new DownloadManager.Request(parse);
                request2.setDestinationInExternalPublicDir(this.mRoot, request.mPkgName + ".apk");
                this.mTaskStore.addTask(this.mDldMgr.enqueue(request2), request);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "enqueue", e);
        }
    }

    public void handleDownloadComplete(final long j) {
        Request queryDownloadTask = this.mTaskStore.queryDownloadTask(j);
        if (queryDownloadTask != null) {
            this.mTaskStore.removeDownloadTask(j);
            sendBroadcast(ACTION_DOWNLOAD_COMPLETED, queryDownloadTask.mPkgName);
            if (!couldInstallByDownloadManager()) {
                new Thread(new Runnable() {
                    public void run() {
                        Cursor cursor = null;
                        try {
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(new long[]{j});
                            cursor = mDldMgr.query(query);
                            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("status")) == 8) {
                                new ApkInstaller().install(mContext, cursor.getString(cursor.getColumnIndex("local_filename")));
                            }
                        } catch (Exception e) {
                            Logger2.error(TAG, "handleDownloadComplete", e);
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }).start();
            }
        }
    }

    public void handleInstallComplete(String str) {
        try {
            if (this.mTaskStore.queryInstallTask(str) != null) {
                this.mTaskStore.removeInstallTask(str);
                sendBroadcast(ACTION_INSTALL_COMPLETED, str);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "handleInstallComplete", e);
        }
    }

    private boolean couldInstallByDownloadManager() {
        return false;
    }

    private static boolean isPlainFileName(String name) {
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\u0000') < 0;
    }

    public static class Request {
        public String mUrl;
        public String mPkgName;

        public Request(String pkgName, String url) {
            this.mUrl = url;
            this.mPkgName = pkgName;
        }

        public String serialize() {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("url", this.mUrl);
                jSONObject.put("package", this.mPkgName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jSONObject.toString();
        }

        public Request(JSONObject jSONObject) {
            try {
                this.mUrl = jSONObject.getString("url");
                this.mPkgName = jSONObject.getString("package");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
