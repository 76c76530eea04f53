/*
 * Keeps an offset between the device clock and the server clock so server time can be estimated
 * locally. syncServerTime fetches the server time on a background AsyncTask, corrects it by half
 * the round-trip, and records the offset plus a wall-clock and a monotonic timestamp of the sync.
 * Success or failure callbacks then run on the main thread. Later calls add the offset to any
 * local timestamp. isSyncValid compares how far the wall clock and the monotonic clock have moved
 * since the sync, and drops the sync once they disagree, for instance after the device clock is
 * changed.
 */
package velnelia.fishgame.manager;

import android.content.Context;
import android.os.AsyncTask;

import velnelia.fishgame.game.intf.ServerTimeIntf;
import velnelia.fishgame.network.command.CmdGetServerTime;
import velnelia.fishgame.utils.TimeUtils;

public class ServerTimeManager implements ServerTimeIntf {

    private static ServerTimeManager instance;

    /**
     * The largest disagreement, in milliseconds, between elapsed wall-clock and monotonic time
     * before a sync is treated as stale.
     */
    public static final long TIME_TOLERANCE = 1000;

    Context context;

    /**
     * These fields are written by the background sync and read from other threads, hence volatile.
     */
    volatile long serverTime;
    volatile long localTime;
    volatile long timeDiff = 0;
    volatile boolean timeSynchronized = false;
    volatile long syncNanoTime;

    Thread syncThread = null;

    private ServerTimeManager(Context context) {
        this.context = context;
    }

    public static ServerTimeManager getInstance(Context context) {
        if (instance == null) {
            // Holds the application context so the singleton does not keep an Activity alive.
            instance = new ServerTimeManager(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public long adjustServerTime(long oriTime) {
        // Adds the offset to a local time, e.g. timeDiff 200 turns local 9,900 into server 10,100.
        // Before any sync the offset is 0, so local time comes back unchanged.
        return oriTime + timeDiff;
    }

    public long getLocalTime() {
        return localTime;
    }

    @Override
    public long getServerNow() {
        return adjustServerTime(System.currentTimeMillis());
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getSyncNanoTime() {
        return syncNanoTime;
    }

    public long getTimeDiff() {
        return timeDiff;
    }

    @Override
    public boolean isSyncValid() {
        if (!timeSynchronized) {
            return false;
        }

        long nowNano = System.nanoTime();
        long nowMills = System.currentTimeMillis();

        long passNano = nowNano - syncNanoTime;
        long passMills = nowMills - localTime;

        String.format("diffNano: %d, diffMillis: %d", TimeUtils.NanoToMillis(passNano) , passMills);

        // Example: 60 s of monotonic time against 120 s of wall-clock time differ by 60,000 ms,
        // far over the 1,000 ms limit, so the sync is invalidated.
        if (Math.abs(TimeUtils.NanoToMillis(passNano) - passMills) < TIME_TOLERANCE) {
            return true;
        }

        // Clearing the flag makes every later check fail until a new sync succeeds.
        timeSynchronized = false;
        return false;
    }

    public boolean isTimeSynchronized() {
        return timeSynchronized;
    }

    public void syncServerTime() {
        syncServerTime(null, null);
    }

    public void syncServerTime(final Runnable callback) {
        syncServerTime(callback, null);
    }

    public void syncServerTime(final Runnable callback, final Runnable failCallback) {
        System.nanoTime();

        SyncTask task = new SyncTask(callback, failCallback);
        task.execute();
    }

    private class SyncTask extends AsyncTask<Long, Integer, Boolean> {

        Runnable successCallback;
        Runnable failCallback;

        public SyncTask(Runnable successCallback, Runnable failCallback) {
            this.successCallback = successCallback;
            this.failCallback = failCallback;
        }

        @Override
        protected Boolean doInBackground(Long... params) {
            long s = System.currentTimeMillis();

            try {
                Long result = CmdGetServerTime.postDirect(ServerTimeManager.this.context);
                if (result != null) {
                    serverTime = result;
                } else {
                    // A null reply leaves the previous offset, timestamps and sync flag as they
                    // were.
                    return false;
                }

                long e = System.currentTimeMillis();
                String diff = "sync operation use time: " + Long.toString(e - s);
                String.format(diff);

                String.format("ServerTime: " + serverTime);
                // Compensate for half of the round-trip time
                serverTime += (e - s) / 2;
                String.format("ServerTime adjusted: " + serverTime);

                localTime = System.currentTimeMillis();
                // Example: a reply of 10,000 after a 200 ms round-trip becomes 10,100; with
                // localTime 9,900 the offset is 200.
                timeDiff = serverTime - localTime;

                syncNanoTime = System.nanoTime();

                // Set last, after the offset and timestamps, so a thread that reads true through
                // this volatile also sees the new values.
                timeSynchronized = true;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // onPostExecute runs on the main thread, and either callback may be null.
            if (result) {
                if (successCallback != null) {
                    successCallback.run();
                }
            } else {
                if (failCallback != null) {
                    failCallback.run();
                }
            }
        }
    }
}
