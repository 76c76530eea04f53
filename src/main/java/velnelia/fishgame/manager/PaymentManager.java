/*
 * Runs in-app purchases through the Xiaomi game center SDK and applies the outcome. doPayment
 * hands off to payXiaomi, which builds a one-unit order with a generated trade number, then calls
 * miUniPay. The SDK result code is moved back to the UI thread and handled there. Only code 0
 * grants anything: it credits coins, records the spend for anti-addiction, syncs gains to the
 * server, logs the sale and notifies the caller's listener. The class is a lazily created
 * singleton with a private constructor.
 */
package velnelia.fishgame.manager;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import velnelia.fishgame.R;
import velnelia.fishgame.network.command.CmdReportFishGain;
import velnelia.fishgame.ui.pay.PaymentBO;

public class PaymentManager extends BasePaymentManager {
    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile PaymentManager instance = null;

    public static PaymentManager getInstance() {
        if (instance == null) {
            synchronized (GearManager.class) {
                if (instance == null)
                    instance = new PaymentManager();
            }
        }
        return instance;
    }

    private PaymentManager() {
    }

    private void payXiaomi(final Activity context, final PaymentBO payment,
                           final int source, final OnPaySuccessListener l) {
        // The callback captures this same trade number, so the sale log for this order carries it.
        final String tradeNo = getOutTradeNo();
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(tradeNo);
        miBuyInfo.setCount(1);
        // The price is divided by 100 and rounded to the nearest whole unit, e.g. productPrice 650
        // gives 6.5, which rounds to 7.
        int amount = Math.round(payment.productPrice / 100f);
        miBuyInfo.setAmount(amount);
        // The attach string is productId, productName and user id joined by commas, and it is
        // passed to the SDK as the order's user info.
        String attach = payment.productId + "," + payment.productName + "," +
                ConfigManager.staticGetUserId(context);
        miBuyInfo.setCpUserInfo(attach);
        String.format("doXiaomiPay:amount: %d, tradeNo: %s, attach: %s", amount, tradeNo, attach);
        // An exception while starting the payment is only printed; no result code is dispatched
        // and the listener is not called.
        try {
            MiCommplatform.getInstance().miUniPay(context, miBuyInfo,
                    code -> dispatchPayResult(context, payment, tradeNo, source, l, code));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dispatchPayResult(final Activity context, final PaymentBO payment,
                                          final String tradeNo, final int source,
                                          final OnPaySuccessListener l, final int code) {
        // The SDK callback is posted through runOnUiThread so Toasts and the listener run on the
        // main thread, as Android UI calls require.
        context.runOnUiThread(() -> handlePayResult(code, payment, context, tradeNo, source, l));
    }

    // Result codes come from the Xiaomi payment SDK callback
    private static void handlePayResult(int code, PaymentBO payment, Activity context,
                                        String tradeNo, int source, OnPaySuccessListener l) {
        // Unlisted codes fall through without any message, and no failure code grants anything.
        switch (code) {
            case -12:
            case -18004:
                Toast.makeText(context, R.string.xiaomi_payment_cancel, Toast.LENGTH_LONG).show();
                break;
            case -102:
                Toast.makeText(context, R.string.xiaomi_payment_please_login, Toast.LENGTH_LONG).show();
                break;
            case -18006:
                Toast.makeText(context, R.string.xiaomi_processing, Toast.LENGTH_SHORT).show();
                break;
            case -18003:
                Toast.makeText(context, R.string.xiaomi_payment_failed, Toast.LENGTH_LONG).show();
                break;
            case -18005:
                Toast.makeText(context, R.string.xiaomi_already_purchased, Toast.LENGTH_LONG).show();
                break;
            case 0:
                // The total credited is base coinNum plus bonus coinAdd, e.g. 100 + 20 shows 120
                // in the success text; a zero bonus shows the plain success hint instead.
                int coins = payment.coinNum + payment.coinAdd;
                if (payment.coinAdd > 0) {
                    String msg = context.getString(R.string.hint_buy_coins_successfull, coins);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.hint_only_pay_ok, Toast.LENGTH_SHORT).show();
                }

                DataManager.getInstance(context).prizeScore(payment.coinNum + payment.coinAdd); //充值

                // Integer division truncates here, e.g. productPrice 650 reports 6 to the
                // anti-addiction tracker.
                AntiAddictionManager.getInstance(context).paySuccess(payment.productPrice / 100);

                CmdReportFishGain.postSync(context);

                sendCoinSaleLog(context, payment, 10, 1, tradeNo, source);

                // The listener runs last, after coins are credited and the sale logged, and it may
                // be null.
                if (l != null)
                    l.onSuccess(payment);
                break;
        }
    }

    /**
     * Builds a 15-character order id from the 14-digit yyyyMMddHHmmss timestamp plus one random
     * digit from 0 to 9; substring(0, 15) keeps exactly that length.
     */
    public String getOutTradeNo() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String format = dateFormat.format(date);

        Random r = new Random(System.currentTimeMillis());
        int rl = r.nextInt(10);
        String s = format + rl;
        return s.substring(0, 15);
    }

    @Override
    public void doPayment(Activity activity, PaymentBO payment, int source, OnPaySuccessListener l, int paymentType) {
        // A null activity ends the request silently, with no message and no listener call.
        if (activity == null) {
            return;
        }
        payXiaomi(activity, payment, source, l);
    }

    @Override
    public boolean isPaymentEnabled(Context context) {
        // Payment is reported as available for every context.
        return true;
    }
}
