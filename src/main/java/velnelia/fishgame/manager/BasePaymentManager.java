/*
 * Base for channel-specific payment handlers. Subclasses perform the purchase in the five-argument
 * doPayment. This class decides from the build's channel whether payment and sharing are offered,
 * reports coin sales to the server, and runs the ad-removal purchase. The comma-separated channel
 * list is set through setShowPayButton and read by isPaymentEnabled. startAdRemovePayment fetches
 * the product list from the server and passes the ad-removal product to doPayment.
 */
package velnelia.fishgame.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.network.command.CmdGetPayment;
import velnelia.fishgame.network.command.CmdReportCoinSale;
import velnelia.fishgame.network.request.CoinSaleData;
import velnelia.fishgame.ui.pay.PaymentBO;

public abstract class BasePaymentManager {
    public static final int PRODUCT_AD_REMOVE = 1000;// 去广告商品Id

    public static final String TAG = "PaymentManager";

    protected String payChannels = "";// 需要显示支付按钮的渠道名,逗号分割

    public static final String BAIDU_MOB_AD_CHANNEL = "BaiduMobAd_CHANNEL";// 百度ad渠道配置名

    public static void sendCoinSaleLog(Context context, PaymentBO payment, int result, int channel, String trandeNo, int callFrom) {
        // Reported coins are base plus bonus, e.g. coinNum 100 and coinAdd 20 report 120. The
        // report is sent with postSync.
        CoinSaleData saleData = new CoinSaleData();
        final ConfigManager cfg = ConfigManager.getInstance(context);
        saleData.userId = cfg.getUserId();
        saleData.coins = payment.coinNum + payment.coinAdd;
        saleData.payment = payment.productPrice;
        saleData.productId = payment.productId;
        saleData.type = result;
        saleData.state = channel;
        saleData.whereFrom = callFrom;
        saleData.tradeNo = trandeNo;
        saleData.channel = ConfigManager.getInstance(context).getChannelName();
        CmdReportCoinSale.postSync(context, saleData);
    }

    public void doPayment(Activity act, final PaymentBO payment,
                          int payChannel, final OnPaySuccessListener successListener) {
        // Callers that give no source get 310 as the event tag.
        doPayment(act, payment, payChannel, successListener, 310);
    }

    /**
     * @param userDefCallback 用于区分支付来自什么事件
     */
    public abstract void doPayment(Activity act, final PaymentBO payment,
                                   int payChannel, final OnPaySuccessListener successListener, int userDefCallback);

    /**
     * 当前渠道是否启用支付
     */
    public boolean isPaymentEnabled(Context context) {
        // The channel comes from the manifest meta-data entry BAIDU_MOB_AD_CHANNEL. A missing
        // package returns false.
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        String curChannel = appInfo.metaData.getString(BAIDU_MOB_AD_CHANNEL);
        String.format("curChannel: %s", curChannel);
        // A channel starting with "update" is always enabled, whatever payChannels holds.
        if (curChannel.startsWith("update"))
            return true;
        if (TextUtils.isEmpty(payChannels)) {
            return false;
        }
        // Matching ignores case but not surrounding spaces: "huawei,Xiaomi" matches "xiaomi", but
        // "huawei, xiaomi" does not.
        String[] channels = payChannels.split(",");
        for (int i = 0; i < channels.length; i++) {
            if (curChannel.equalsIgnoreCase(channels[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否在游戏中显示“分享”按钮
     */
    public boolean isShareEnabled(Context context) {
        ConfigManager cfg = ConfigManager.getInstance(context);
        // The channel here comes from ConfigManager, not the manifest, and the name checks are
        // case-sensitive.
        String curChannel = cfg.getChannelName();
        if (curChannel.contains("oppo") || curChannel.contains("xiaomi") || curChannel.contains("huawei"))
            return false;
        return isPaymentEnabled(context);
    }

    public void setShowPayButton(String payChannels) {
        this.payChannels = payChannels;
    }

    public void startAdRemovePayment(final Activity act) {
        // Takes the first product with PRODUCT_AD_REMOVE and pays for it on channel 3 with no
        // success listener and event tag 5. A null list or no matching product stops silently.
        CmdGetPayment.post(act, new CmdGetPayment.OnQueryDoneListener() {
            @Override
            public void onQueryDone(List<PaymentBO> payments) {
                if (payments == null) {
                    return;
                }
                PaymentBO adPayment = null;
                for (PaymentBO payment : payments) {
                    if (payment.productId == PRODUCT_AD_REMOVE) {
                        adPayment = payment;
                        break;
                    }
                }
                if (adPayment == null) {
                    return;
                }
                doPayment(act, adPayment, 3, null, 5);
            }

            @Override
            public void onQueryFailed(int result) {
                // Only a failed query shows a toast to the player.
                Toast.makeText(act, act.getString(R.string.HintQueryPayment), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
