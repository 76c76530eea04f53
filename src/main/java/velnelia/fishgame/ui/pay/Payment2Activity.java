/*
 * Hosts the coin shop screen: it shows the player's coin total, pages between a main product tab
 * and a wish tab, and refreshes the total whenever a coin-refresh broadcast arrives. onCreate
 * reads whereFrom from the launch intent and passes it to both tab fragments. It then registers
 * the receiver that onDestroy unregisters, and finally checks the daily maintenance window,
 * closing the screen through a dialog if the current time falls inside it. onActivityResult
 * handles two request codes: 300 restores fish gain from the server and toasts the coin increase,
 * and 310 updates the total and reports unsent data on a background thread.
 */
package velnelia.fishgame.ui.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.command.CmdReportFishGain;
import velnelia.fishgame.network.command.CmdRestoreFishGain;
import velnelia.fishgame.network.data.SystemTimestamps;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.ui.base.TabsAdapter;
import velnelia.fishgame.utils.SystemTimestampUtils;
import velnelia.fishgame.utils.ToastUtils;

public class Payment2Activity extends BaseActivity {
    /**
     * Key shared by the launch intent extra and both fragments' arguments.
     */
    public final static String FIELD_WHERE_FROM = "whereFrom";

    private TabsAdapter tabsAdapter;
    private ViewPager mViewPager;
    private SlidingTabLayout tabLayout;
    private DataManager dataManager;
    private RefreshNotifyReceiver refreshReceiver;

    /**
     * Stays 0 when the launching intent has no whereFrom extra.
     */
    private int whereFrom = 0;

    /**
     * 将 HH:mm:ss 格式的时间字符串转换为当天的时间戳
     *
     * @param timeStr 格式为 HH:mm:ss 的时间字符串
     * @return 当天对应时间的时间戳（毫秒），转换失败时返回 0
     */
    public static long convertToTimestamp(String timeStr) {
        // Prefixes today's date in the default time zone, so 02:30:00 becomes 02:30 today. A null
        // or unparseable string is swallowed and yields 0. SimpleDateFormat is lenient by default,
        // so 25:00:00 rolls over to 01:00 on the next day.
        long timestamp = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");

            // 获取当前日期，并拼接时间部分
            String dateStr = sdfDay.format(new Date());
            String dateTimeStr = dateStr + " " + timeStr;

            // 转换为Date对象
            Date date = sdf.parse(dateTimeStr);

            if (date != null) {
                timestamp = date.getTime();
            }
        } catch (Exception e) {
        }

        return timestamp;
    }

    /**
     * 检查在维护期间的消费行为，并给出提示，退出此页面
     */
    private void checkMaintenance() {
        SystemTimestamps timestamps = SystemTimestampUtils.loadSystemProperties(this);

        // Both bounds fall on today, so a window whose end is earlier than its start, such as
        // 23:00 to 01:00, never matches.
        long maintStart = convertToTimestamp(timestamps.maintStartTime);
        long maintEnd = convertToTimestamp(timestamps.maintEndTime);
        // A 0 from either conversion means the time was missing or unparseable, and then the check
        // is skipped.
        if (maintStart != 0 && maintEnd != 0) {
            long now = System.currentTimeMillis();
            if (isWithinRange(now, maintStart, maintEnd)) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage(getString(R.string.hint_maint_time_and_no_payment));
                // Confirming the dialog finishes the activity.
                builder.setPositiveButton((dialog, which) -> Payment2Activity.this.finish());
                builder.create().show();
            }
        }
    }

    /**
     * 更新界面上的金币数量
     */
    private void updateCoinTotal() {
        // Re-fetches the DataManager and stores it in the field, which the 310 handler and its
        // worker thread read later.
        dataManager = DataManager.getInstance(this);
        int all = 0;
        if (dataManager != null)
            all = dataManager.getAllScore();
        viewFinder.setText(R.id.tv_coins_total, Integer.toString(all));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 300:
                // The total before the restore is captured so the toast shows only the gain: 120
                // before and 180 after shows 60. No toast appears if the total did not rise.
                int old = DataManager.getInstance(this).getAllScore();
                CmdRestoreFishGain.post(this, resultCode1 -> {
                    if (resultCode1 == 0) {
                        int now = DataManager.getInstance(Payment2Activity.this).getAllScore();

                        if (now > old) {
                            showToast(R.string.hint_buy_coins_successfull, now - old);
                            updateCoinTotal();
                        }

                    } else {
                        ToastUtils.show(Payment2Activity.this, R.string.HintRestoreFailed);
                    }
                });

                break;
            case 310: {
                if (resultCode == RESULT_OK) {
                    updateCoinTotal();

                    // data is read only when resultCode is RESULT_OK.
                    int coins = data.getIntExtra("coins", 0);
                    if (coins > 0)
                        showToast(R.string.PayOk, coins);
                    else
                        showToast(R.string.hint_only_pay_ok);

                    // postSync runs on a worker thread and is skipped when data was already sent
                    // or fails the validity check. isDataSend is checked again afterwards, and the
                    // failure toast is posted back to the UI thread.
                    new Thread(() -> {
                        // 向服务器报数得币
                        if (!dataManager.isDataSend() && dataManager.dataIsValid("Payment2Activity.onActivityResult")) {
                            CmdReportFishGain.postSync(Payment2Activity.this);

                            if (!dataManager.isDataSend()) {
                                runOnUiThread(() -> Toast.makeText(Payment2Activity.this,
                                        getResources().getString(R.string.HintSendDataFailed), Toast.LENGTH_SHORT)
                                        .show());
                            }
                        }
                    }).start();

                } else {
                    // The total is refreshed without a toast. This uses the dataManager that
                    // onCreate set through updateCoinTotal.
                    viewFinder.setText(R.id.tv_coins_total, Integer.toString(dataManager.getAllScore()));
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment);

        updateCoinTotal();

        whereFrom = getIntent().getIntExtra(FIELD_WHERE_FROM, 0);

        tabsAdapter = new TabsAdapter(this);

        Bundle args = new Bundle();
        args.putInt(FIELD_WHERE_FROM, whereFrom);
        tabsAdapter.addTab(getString(R.string.pay_tab_main), PaymentMainFragment.class, args);
        args = new Bundle();
        args.putInt(FIELD_WHERE_FROM, whereFrom);
        tabsAdapter.addTab(getString(R.string.pay_tab_wish), PaymentWishFragment.class, args);

        tabLayout = viewFinder.find(R.id.tabs);
        mViewPager = viewFinder.find(R.id.pager);
        mViewPager.setAdapter(tabsAdapter);
        // Keeps every tab page alive, so switching tabs does not recreate a fragment's view and
        // reload its product list.
        mViewPager.setOffscreenPageLimit(tabsAdapter.getCount());

        tabLayout.setViewPager(mViewPager);

        refreshReceiver = new RefreshNotifyReceiver();
        IntentFilter filter = new IntentFilter("velnelia.fishgame.ui.user.BROADCAST_REFRESH_COIN");
        // The receiver-export flag exists from API 33. RECEIVER_NOT_EXPORTED accepts only
        // broadcasts from this app, such as the one PaymentMainFragment sends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, filter);
        }

        // Runs after registration, so if the dialog finishes the activity, onDestroy still has a
        // registered receiver to unregister.
        checkMaintenance();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * 检查当前时间（以时间戳的形式）是否落在开始时间和结束时间指定的范围之内
     * <p>
     * 闭区间 [startTime, endTime]
     *
     * @param time      当前时间，以时间戳的形式传入，可由 System.currentTimeMillis() 获取
     * @param startTime 开始时间，以时间戳的形式传入
     * @param endTime   结束时间，以时间戳的形式传入
     * @return 如果当前时间在范围内返回 true，否则返回 false
     */
    public static boolean isWithinRange(long time, long startTime, long endTime) {
        return time >= startTime && time <= endTime;
    }

    /**
     * Non-static, so it can call updateCoinTotal on the activity that registered it.
     */
    public class RefreshNotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCoinTotal();
        }
    }

}
