/*
 * Runs periodic play-time reporting for one report key at a time and turns each server result into
 * delayed limit-state notifications. startReport throttles calls and posts MSG_REPORT to a
 * background HandlerThread; handleMessage then hands a ReportTask to a cached thread pool, which
 * sends the report, caches the result in reportResults and schedules both the next MSG_REPORT and
 * an MSG_LIMIT_STATE warning on the main handler. The main thread delivers that warning to the
 * state callback only if its key still matches currentReportKey. stopReport cancels pending
 * messages and may first queue a LastReportTask; shutdown ends the thread and executor, after
 * which the instance cannot report again.
 */
package com.xiaomi.gamecenter.sdk.anti.core.reporter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.anti.MiAntiConstants;
import com.xiaomi.gamecenter.sdk.anti.MiAntiSDK;
import com.xiaomi.gamecenter.sdk.anti.MiAntiState;
import com.xiaomi.gamecenter.sdk.anti.bean.DeviceInfo;
import com.xiaomi.gamecenter.sdk.anti.bean.GameInfo;
import com.xiaomi.gamecenter.sdk.anti.bean.UserInfo;
import com.xiaomi.gamecenter.sdk.anti.core.AntiCoreManager;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseAntiTimeReporter implements Handler.Callback, AntiReporter {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Message codes shared by both handlers: report messages go to workHandler and limit-state
     * messages to mainHandler, and handleMessage compares against the literals 1 and 2, so these
     * values must stay as they are.
     */
    private static final int MSG_REPORT = 1;
    private static final int MSG_LAST_REPORT = MSG_REPORT + 1;
    private static final int MSG_LIMIT_STATE = MSG_LAST_REPORT + 1;
    static final int SHORT_DELAY_MILLIS = 5 * 1000;
    static final int CHECK_INTERVAL_MILLIS = 1 * 60 * 1000;
    public static final int TEN_MINUTES_MILLIS = 10 * 60 * 1000;
    public static final int FIVE_MINUTES_MILLIS = 5 * 60 * 1000;
    public static final int ONE_MINUTE_MILLIS = 1 * 60 * 1000;
    public static final int NIGHT_CUTOFF_HOUR = 22;

    private Handler mainHandler;
    private Handler workHandler;
    private ExecutorService reportExecutor = Executors.newCachedThreadPool();
    /**
     * Non-null only while reporting is active; ReportTask and the limit-state branch both check
     * it, so messages already queued after stopReport are dropped.
     */
    private String currentReportKey;
    private Context appContext;
    private HandlerThread handlerThread;
    private Random random = new Random();
    /**
     * Last successful ReportResult per key, read and written from executor threads as well as the
     * caller's thread, hence a concurrent map.
     */
    private ConcurrentHashMap<String, ReportResult> reportResults = new ConcurrentHashMap<>();
    /**
     * elapsedRealtime of the last accepted beginReport call; feeds both the 200 ms throttle and
     * the "too short" check in finishReport.
     */
    private long lastReportTime = 0L;

    /**
     * Starts reporting for reportKey unless it was called less than 200 ms ago or the current user
     * is absent or exempt; the first report runs at once when immediate is true and after 5 s
     * otherwise.
     */
    public void beginReport(String reportKey, boolean immediate) {
        if (PatchProxy.proxy(new Object[]{reportKey, new Byte(immediate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 441, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        long checkTime = SystemClock.elapsedRealtime();
        long mLastCheckTime = this.lastReportTime;
        int MIN_REPORT_TIME_MILLIS = 200;
        // The first call passes because lastReportTime is 0; calls at 1,000 and 1,150 ms of uptime
        // would drop the second one.
        if (mLastCheckTime != 0 && checkTime - mLastCheckTime < ((long) MIN_REPORT_TIME_MILLIS)) {
            return;
        }
        // Updated before the user check, so a rejected call still restarts the throttle window.
        this.lastReportTime = checkTime;
        UserInfo userInfo = AntiCoreManager.getInstance().getUserInfo();
        if (userInfo != null && !userInfo.isExempt()) {
            this.currentReportKey = reportKey;
            Logger.i("MiAntiSDK", reportKey + " startReport");
             if(!immediate){
                scheduleReport(reportKey, SHORT_DELAY_MILLIS);
            }else {
                scheduleReport(reportKey,0);
            }
        }
    }

    public BaseAntiTimeReporter(Context context) {
        this.appContext = context.getApplicationContext();
        this.handlerThread = new HandlerThread(getClass().getSimpleName());
        this.handlerThread.start();
        // Both handlers use this object as callback, so handleMessage runs on the work thread for
        // report messages and on the main thread for limit-state messages.
        this.workHandler = new Handler(handlerThread.getLooper(), this);
        this.mainHandler = new Handler(Looper.getMainLooper(), this);

    }

    @Override
    public void startReport(String reportKey) {
        if (PatchProxy.proxy(new Object[]{reportKey}, this, changeQuickRedirect, false, 440, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        beginReport(reportKey, false);
    }

    @Override
    public void stopReport(boolean lastReport) {
        if (PatchProxy.proxy(new Object[]{new Byte(lastReport ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 442, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Logger.i("MiAntiSDK", currentReportKey + " stopReport");
        // When last reports are disabled, pending reports are still cancelled but no last report is sent.
        finishReport(lastReport, MiAntiConstants.lastReportEnabled);
    }

    /**
     * isForeground is forwarded as arg1 of the last-report message, where LastReportTask reads it
     * as clearUserInfo.
     */
    private void finishReport(boolean isForeground, boolean sendLast) {
        if (PatchProxy.proxy(new Object[]{new Byte(isForeground ? (byte) 1 : (byte) 0), new Byte(sendLast ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 443, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        String logInfo;
        // A last report is considered only when one is allowed, a key is set and a periodic report
        // is still pending, which means reporting is active.
        if (sendLast && !TextUtils.isEmpty(this.currentReportKey) && workHandler.hasMessages(MSG_REPORT)) {
            ReportResult reportResult = this.reportResults.get(this.currentReportKey);
            if (reportResult != null) {
                // Compares against the start time recorded by beginReport, so this is true when
                // reporting began less than one minute ago.
                boolean remainTooShort = SystemClock.elapsedRealtime() - this.lastReportTime < ((long) CHECK_INTERVAL_MILLIS);
                // Since the third test covers the other two, this is true whenever at most 21
                // minutes remain; with 900,000 ms left, 900,000 − 1,200,000 = −300,000 ≤ 60,000,
                // while 1,800,000 ms left gives 600,000 on the third test and is false.
                boolean nearLimit = reportResult.getLeftTimeMillis() - FIVE_MINUTES_MILLIS <= ONE_MINUTE_MILLIS
                        || reportResult.getLeftTimeMillis() - TEN_MINUTES_MILLIS <= ONE_MINUTE_MILLIS
                        || reportResult.getLeftTimeMillis() - TEN_MINUTES_MILLIS * 2 <= ONE_MINUTE_MILLIS;
                // A short session far from any limit is not worth a last report, so its cached
                // result is dropped instead.
                if (remainTooShort && !nearLimit) {
                    this.reportResults.remove(this.currentReportKey);
                    logInfo = "foreground time too short, do not send last";
                } else {
                    Message message = workHandler.obtainMessage(MSG_LAST_REPORT);
                    message.arg1 = isForeground ? 1 : 0;
                    message.obj = this.currentReportKey;
                    message.sendToTarget();
                    logInfo = " send MESSAGE_LAST_REPORT";
                }
            } else {
                this.reportResults.remove(this.currentReportKey);
                logInfo = "no success report, do not send last";
            }
            Logger.i("MiAntiSDK", logInfo);
        }
        // Cleanup runs on every path, so after stopReport no periodic report or pending warning is
        // left and the key is cleared.
        workHandler.removeMessages(MSG_REPORT);
        mainHandler.removeMessages(MSG_LIMIT_STATE);
        this.currentReportKey = null;
    }

    @Override
    public boolean handleMessage(Message message) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 445, new Class[]{Message.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Code 1 is MSG_REPORT and 2 is MSG_LAST_REPORT; every branch returns true, marking the
        // message as handled.
        int i = message.what;
        if (i != 1) {
            if (i != 2) {
                if (i != MSG_LIMIT_STATE) {
                    return true;
                }
                if (TextUtils.isEmpty(this.currentReportKey)) {
                    return true;
                }
                // Delivering a state without a registered callback is treated as a setup error and
                // throws on the main thread.
                if (AntiCoreManager.getInstance().getStateCallback() == null) {
                    throw new IllegalStateException("should call MiAntiSDK.init first");
                }
                ReportResult res = (ReportResult) message.obj;
                // A warning scheduled for an earlier key, or one that arrives after reporting
                // stopped, is discarded here.
                if (TextUtils.equals(this.currentReportKey, res.getReportKey())) {
                    AntiCoreManager.getInstance().getStateCallback().onStateChanged(res.getReportKey(), MiAntiState.fromInt(message.arg1), res);
                }
                return true;
            }
            Logger.i("MiAntiSDK", message.obj + " send last report");
            // arg1 carries the flag from finishReport that becomes LastReportTask's clearUserInfo.
            this.reportExecutor.execute(new LastReportTask((String) message.obj, message.arg1 == 1));
            return true;
        }

        if (TextUtils.isEmpty(this.currentReportKey)) {
            return true;
        }

        // Network work runs on the executor so the HandlerThread stays free to receive new
        // messages.
        this.reportExecutor.execute(new ReportTask((String) message.obj));
        return true;
    }

    /**
     * Returns 0 for code 200 so the caller goes on with the countdown, 2 when a 6001 result has
     * limitType 0 (reporting is stopped), and 1 otherwise, after posting the limit state and
     * caching it.
     */
    private int handleReportResult(ReportResult reportResult, String reportKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{reportResult, reportKey}, this, changeQuickRedirect, false, 446, new Class[]{ReportResult.class, String.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        Message message = mainHandler.obtainMessage(MSG_LIMIT_STATE);
        // Stays 0 for codes other than 200 and 6001 and for limit types outside 1 to 4, yet the
        // message is still posted.
        int state = 0;
        if (reportResult.getCode() == 200) {
            return 0;
        }
        if (reportResult.getCode() == 6001) {
            Logger.i("MiAntiSDK", "limitType : " + reportResult.getLimitType());
            if (reportResult.getLimitType() == 0) {
                stopReport(false);
                return 2;
            }
            if (reportResult.getLimitType() == 1) {
                state = MiAntiState.STATE_VISITOR_NO_TIME_LEFT.toInt();
            } else if (reportResult.getLimitType() == 2 || reportResult.getLimitType() == 3) {
                state = MiAntiState.STATE_NO_TIME_LEFT.toInt();
            } else if (reportResult.getLimitType() == 4) {
                state = MiAntiState.STATE_CAN_NOT_PLAY.toInt();
            }
        }
        message.obj = reportResult;
        message.arg1 = state;
        // Replaces any pending warning, so only the newest limit state reaches the callback.
        mainHandler.removeMessages(message.what);
        message.sendToTarget();
        AntiCoreManager.getInstance().setReportLimitCache(new ReportLimitCache(state, reportResult));
        return 1;
    }

    private void scheduleRandomReport(String reportKey) {
        if (PatchProxy.proxy(new Object[]{reportKey}, this, changeQuickRedirect, false, 447, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Spreads the next report over 300,000 to 359,999 ms, since nextInt excludes its bound.
        scheduleReport(reportKey, (long) (FIVE_MINUTES_MILLIS + this.random.nextInt(ONE_MINUTE_MILLIS)));
    }
    private void scheduleReport(String reportKey, long delayMillis) {
        if (PatchProxy.proxy(new Object[]{reportKey, new Long(delayMillis)}, this, changeQuickRedirect, false, 448, new Class[]{String.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // At most one periodic report is pending at any time; each schedule replaces the previous
        // one.
        this.workHandler.removeMessages(MSG_REPORT);
        Message workMessage = this.workHandler.obtainMessage(MSG_REPORT);
        workMessage.obj = reportKey;
        this.workHandler.sendMessageDelayed(workMessage, delayMillis);
        Logger.d("MiAntiSDK", reportKey + " report after " + delayMillis);
    }

    @Override
    public void shutdown() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 444, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // After the looper quits, later posts to workHandler are not delivered, so the instance
        // cannot be restarted.
        this.workHandler.removeCallbacksAndMessages((Object) null);
        this.handlerThread.quit();
        this.mainHandler.removeCallbacksAndMessages((Object) null);
        this.reportExecutor.shutdown();
    }

    /**
     * Returns InternetReporter's result; only when it is non-null is the report also written to
     * LocalDBReporter and the cached entry for the key removed, and callers store the new result
     * themselves.
     */
    private ReportResult sendReport(ReportResult sReportResult, String sReportKey, boolean clearUserInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sReportResult, sReportKey, new Byte(clearUserInfo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 449, new Class[]{ReportResult.class, String.class, Boolean.TYPE}, ReportResult.class);
        if (proxyResult.isSupported) {
            return (ReportResult) proxyResult.result;
        }
        // The info is read before the optional clear, so a last report still carries the user who
        // is being cleared.
        UserInfo sUserInfo = AntiCoreManager.getInstance().getUserInfo();
        DeviceInfo sDeviceInfo = AntiCoreManager.getInstance().getDeviceInfo();
        GameInfo sGameInfo = AntiCoreManager.getInstance().getGameInfo();
        if (clearUserInfo) {
            AntiCoreManager.getInstance().setUserInfo((UserInfo) null);
        }

        sReportResult = InternetReporter.report(this.appContext, sReportResult, sUserInfo, sDeviceInfo, sGameInfo, sReportKey, 0L);
        if (sReportResult != null) {
            LocalDBReporter.getInstance().report(this.appContext, sUserInfo, sDeviceInfo, sReportKey);
            this.reportResults.remove(sReportKey);
        }
        return sReportResult;
    }

    /**
     * One report cycle: sends the report, picks a countdown and then schedules the next report and
     * any warning from it.
     */
    public class ReportTask implements Runnable {
        private String reportKey;
        public static ChangeQuickRedirect changeQuickRedirect;

        public ReportTask(String str) {
            this.reportKey = str;
        }

        public void run() {
            ReportResult result;
            long nextDelayMillis;
            long countDownMillis;
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 455, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            Logger.d("MiAntiSDK", this.reportKey + " send report");
            // Passes the cached previous result, which is null on the first report for a key.
            ReportResult result2 = sendReport(reportResults.get(this.reportKey), this.reportKey, false);
            if (result2 != null) {
                reportResults.put(this.reportKey, result2);
                int reportStatus = handleReportResult(result2, this.reportKey);
                // Status 2 means handleReportResult already called stopReport; status 1 means a
                // limit state was posted, so only a later report is scheduled.
                if (reportStatus == 2) {
                    return;
                } else if (reportStatus == 1) {
                    scheduleRandomReport(this.reportKey);
                    return;
                } else {
                    nextDelayMillis = result2.getLeftTimeMillis();
                    countDownMillis = nextDelayMillis;
                    result = result2;
                }
            } else {
                // When sending fails, the cached result serves only if it was a 200 and is then
                // aged; 900,000 ms left recorded 120 s ago gives a countdown of 780,000 ms, and
                // otherwise the next report is retried at a random time.
                ReportResult reportResult = reportResults.get(this.reportKey);
                result = reportResult;
                if (result == null) {
                    scheduleRandomReport(this.reportKey);
                    return;
                } else if (reportResult.getCode() != 200) {
                    scheduleRandomReport(this.reportKey);
                    return;
                } else {
                    //剩余时间 = 上次结果的剩余时间 - 自上次结果以来经过的时间
                    nextDelayMillis = (result.getLeftTimeMillis() - ((System.nanoTime() - result.getNanoTimeStamp()) / 1000000));
                    countDownMillis = nextDelayMillis;
                }
            }
            Message limitMsg = mainHandler.obtainMessage(MSG_LIMIT_STATE);
            Calendar serverTime = Calendar.getInstance();
            serverTime.setTimeInMillis(result.getServerTimeStamp());
            // Midnight is taken from the server timestamp in the device's default time zone, so
            // curTime is the number of milliseconds since local midnight.
            Calendar midightTime = Calendar.getInstance();
            midightTime.setTimeInMillis(result.getServerTimeStamp());
            midightTime.set(Calendar.HOUR_OF_DAY, 0);
            midightTime.set(Calendar.MINUTE, 0);
            midightTime.set(Calendar.SECOND, 0);
            midightTime.set(Calendar.MILLISECOND, 0);
            long curTime = result.getServerTimeStamp() - midightTime.getTimeInMillis();
            // An end of 72,000,000 ms and a server time of 70,800,000 ms after midnight leave
            // 1,200,000 ms.
            long dayLeftMills = MiAntiConstants.playEndTimeMillis - curTime;
            // The daily window counts only when both the start and end are set to positive values.
            boolean isReg = (MiAntiConstants.playEndTimeMillis > 0) && (MiAntiConstants.playStartTimeMillis > 0);
            UserInfo userInfo = MiAntiSDK.getUserInfo();
            boolean isVisitor = userInfo != null ? userInfo.isVisitor() : false;
            Logger.i("MiAntiSDK", "isVisitor : " + isVisitor);
            // The session countdown governs when there is no daily window, when it runs out before
            // the window closes, or when the user is a visitor; otherwise the time left in the
            // window does.
            if (!isReg || dayLeftMills >= countDownMillis || isVisitor) {
                // For 20 to 25 minutes left, the warning fires 1,195,000 ms before the end, 5 s
                // before exactly 20 minutes remain; a countdown of 1,380,000 ms gives a delay of
                // 185,000 ms.
                if (countDownMillis >= TEN_MINUTES_MILLIS * 2 && countDownMillis <= TEN_MINUTES_MILLIS * 2.5) {
                    scheduleRandomReport(this.reportKey);
                    limitMsg.arg1 = MiAntiState.STATE_20_MIN_LEFT.toInt();
                    limitMsg.obj = result;
                    Logger.i("MiAntiSDK", "STATE_20_MIN_LEFT after " + (countDownMillis - TEN_MINUTES_MILLIS * 2));
                    mainHandler.sendMessageDelayed(limitMsg, countDownMillis - 1195000);
                    return;
                } else if (countDownMillis >= TEN_MINUTES_MILLIS && countDownMillis <= TEN_MINUTES_MILLIS * 1.5) {
                    scheduleRandomReport(this.reportKey);
                    mainHandler.removeMessages(MSG_LIMIT_STATE);
                    limitMsg.arg1 = MiAntiState.STATE_10_MIN_LEFT.toInt();
                    limitMsg.obj = result;
                    Logger.i("MiAntiSDK", "STATE_10_MIN_LEFT after " + (countDownMillis - TEN_MINUTES_MILLIS));
                    // 595,000 is 5 s short of 10 minutes, so the warning is posted just before 10
                    // minutes remain.
                    mainHandler.sendMessageDelayed(limitMsg, countDownMillis - 595000);
                    return;
                } else if (countDownMillis < TEN_MINUTES_MILLIS) {
                    if (countDownMillis >= FIVE_MINUTES_MILLIS) {
                        mainHandler.removeMessages(MSG_LIMIT_STATE);
                        limitMsg.arg1 = MiAntiState.STATE_5_MIN_LEFT.toInt();
                        limitMsg.obj = result;
                        // No return follows, so the method falls through to the random reschedule
                        // at its end.
                        mainHandler.sendMessageDelayed(limitMsg, countDownMillis - 295000);
                        Logger.d("MiAntiSDK", this.reportKey + " less than 10 min  : " + countDownMillis);
                    } else if (countDownMillis != 0 || result.getCode() != 200) {
                        // Below 5 minutes, the next report is set for when the countdown runs out
                        // (clamped to 0) instead of the random interval.
                        scheduleReport(this.reportKey, countDownMillis <= 0 ? 0 : countDownMillis);
                        Logger.d("MiAntiSDK", this.reportKey + " less than 5 min");
                        return;
                    } else {
                        Logger.d("MiAntiSDK", "continue report as normal");
                    }
                }
            } else {
                Logger.i("MiAntiSDK", "dayLeftMills : " + dayLeftMills);
                // Once the window has closed, CAN_NOT_PLAY is sent at once and no further report
                // is scheduled.
                if (dayLeftMills <= 0) {
                    mainHandler.removeMessages(MSG_LIMIT_STATE);
                    limitMsg.arg1 = MiAntiState.STATE_CAN_NOT_PLAY.toInt();
                    limitMsg.obj = result;
                    mainHandler.sendMessage(limitMsg);
                    return;
                } else if (dayLeftMills >= TEN_MINUTES_MILLIS * 2 && dayLeftMills <= TEN_MINUTES_MILLIS * 2.5) {
                    mainHandler.removeMessages(MSG_LIMIT_STATE);
                    limitMsg.arg1 = MiAntiState.STATE_20_MIN_TO_10_PM.toInt();
                    limitMsg.obj = result;
                    Logger.i("MiAntiSDK", "STATE_20_MIN_TO_10_PM after " + (dayLeftMills - TEN_MINUTES_MILLIS * 2));
                    // Uses the same 5 s lead as the session warnings; no return follows, so a
                    // random report is still scheduled below.
                    mainHandler.sendMessageDelayed(limitMsg, dayLeftMills - 1195000);
                } else if (dayLeftMills >= TEN_MINUTES_MILLIS && dayLeftMills <= TEN_MINUTES_MILLIS * 1.5) {
                    mainHandler.removeMessages(MSG_LIMIT_STATE);
                    limitMsg.arg1 = MiAntiState.STATE_10_MIN_TO_10_PM.toInt();
                    limitMsg.obj = result;
                    Logger.i("MiAntiSDK", "STATE_10_MIN_TO_10_PM after " + (dayLeftMills - TEN_MINUTES_MILLIS));
                    mainHandler.sendMessageDelayed(limitMsg, dayLeftMills - 595000);
                } else if (dayLeftMills < TEN_MINUTES_MILLIS && dayLeftMills >= FIVE_MINUTES_MILLIS) {
                    mainHandler.removeMessages(MSG_LIMIT_STATE);
                    limitMsg.arg1 = MiAntiState.STATE_5_MIN_TO_10_PM.toInt();
                    limitMsg.obj = result;
                    Logger.i("MiAntiSDK", "STATE_5_MIN_TO_10_PM after " + (dayLeftMills - FIVE_MINUTES_MILLIS));
                    mainHandler.sendMessageDelayed(limitMsg, dayLeftMills - 295000);
                } else if (dayLeftMills < FIVE_MINUTES_MILLIS) {
                    // Reports again 5 s after the window closes, so the next run normally sees
                    // dayLeftMills ≤ 0.
                    scheduleReport(this.reportKey, dayLeftMills + SHORT_DELAY_MILLIS);
                    return;
                }
            }
            // Reached by every branch that neither returned nor scheduled its own report.
            scheduleRandomReport(this.reportKey);
        }
    }

    /**
     * Sends one final report with the cached result as its previous state and drops that cache
     * entry first; the outcome is not used.
     */
    public class LastReportTask implements Runnable {
        private String reportKey;
        private boolean clearUserInfo;
        public static ChangeQuickRedirect changeQuickRedirect;

        public LastReportTask(String str, boolean z) {
            this.reportKey = str;
            this.clearUserInfo = z;
        }

        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 454, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            ReportResult reportResult = reportResults.get(this.reportKey);
            reportResults.remove(this.reportKey);
            sendReport(reportResult, this.reportKey, this.clearUserInfo);
        }
    }
}
