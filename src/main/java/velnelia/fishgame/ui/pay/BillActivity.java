/*
 * Shows the order screen for one coin purchase and starts payment with the method the user picks.
 * The PaymentBO comes from the FIELD_PAYMENT extra, and without it the activity finishes with
 * RESULT_CANCELED. PayManager is built from the payment and the source code. Its method bit mask
 * decides which method rows are visible and which one is preselected, and its doPay runs the
 * chosen payment. When the activity gets a result for request code 300 or 301, it reloads the coin
 * total and reports any rise as a successful purchase. sendCoinSaleLog reports a sale event for
 * the current payment.
 */
package velnelia.fishgame.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.command.CmdReportCoinSale;
import velnelia.fishgame.network.command.CmdRestoreFishGain;
import velnelia.fishgame.network.request.CoinSaleData;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.utils.ToastUtils;

/**
 * 支付订单页面
 */
public class BillActivity extends BaseActivity {
    /**
     * Null until onCreate reads it from the intent; sendCoinSaleLog needs it to be set.
     */
    PaymentBO payment = null;
    /**
     * Source code copied into every sale report; 0 when the extra is absent.
     */
    int whereFrom = 0;

    // 在当前Activity中传入PaymentBO数据结构，必须在Intent中定义
    public static final String FIELD_PAYMENT = "mPayment";
    // 在当前Activity中传入数据来源，用于统计购买金币转化的来源，可选
    public static final String FIELD_WHERE_FROM = "where_from";
    private PayManager payManager;
    private RadioButton alipayButton;
    private RadioButton wxwebButton;
    private RadioButton aliwebButton;
    private RadioButton wechatButton;

    /**
     * Tests bit number flag of mask; for mask 322 (binary 101000010), flags 1, 6 and 8 are set and
     * flag 2 is not.
     */
    private boolean hasPayFlag(int mask, int flag) {
        return (mask & (1 << flag)) > 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String.format("onActivityResult: %d, %d", requestCode, resultCode);

        // Both request codes are handled the same way.
        if (requestCode == 300 || requestCode == 301) {
            {
                // 重新获取金币数据，金币增加则提示购买成功
                final int gain0 = DataManager.getInstance(this).getAllScore();

                BillActivity activity = this;
                CmdRestoreFishGain.post(this, code -> {
                    // Code 0 is a successful restore; if the total did not grow, nothing is shown
                    // and the screen stays open.
                    if (code == 0) {
                        int gain1 = DataManager.getInstance(activity).getAllScore();
                        if (gain1 > gain0) {
                            activity.showToast(R.string.hint_buy_coins_successfull, gain1 - gain0);
                            activity.finish();
                        }
                    } else {
                        ToastUtils.show(activity, R.string.HintRestoreFailed);
                    }
                });
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);

        // With no intent or no payment there is nothing to show, so the activity closes with a
        // cancelled result before any view is filled.
        if (getIntent() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        payment = (PaymentBO) getIntent().getSerializableExtra(FIELD_PAYMENT);
        if (payment == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String.format("Intent data payment: %s", payment.toString());

        if (payment == null) return;
        whereFrom = getIntent().getIntExtra(FIELD_WHERE_FROM, 0);

        viewFinder.setText(R.id.txtProductName, payment.productName);
        viewFinder.setText(R.id.txtProductDesc, payment.productDesc);
        // PubUnit.getFee turns productPrice into the displayed amount; the price row adds the
        // currency unit string, while tv_amount shows the bare value.
        viewFinder.setText(R.id.txtProductPrice, PubUnit.getFee(payment.productPrice) + getResources().getString(R.string.Yuan));
        viewFinder.setText(R.id.tv_amount, PubUnit.getFee(payment.productPrice));
        // The bonus row appears only for a positive coinAdd; for 500, the text is 500 followed by
        // the coin word.
        if (payment.coinAdd > 0) {
            viewFinder.setVisibility(R.id.layout_bonus, View.VISIBLE);
            viewFinder.setText(R.id.tv_bonus, String.format("%d%s", payment.coinAdd, getString(R.string.hint_coin)));
        } else {
            viewFinder.setVisibility(R.id.layout_bonus, View.GONE);
        }

        alipayButton = viewFinder.find(R.id.radio_btn_alipay);
        wechatButton = viewFinder.find(R.id.radio_btn_wechat);
        aliwebButton = viewFinder.find(R.id.radio_btn_aliweb);
        wxwebButton = viewFinder.find(R.id.radio_btn_wxweb);

        payManager = new PayManager(this, payment, whereFrom);

        // Bit 1 controls lay_wx_pay and radio_btn_wechat, bit 2 lay_ali_pay and radio_btn_alipay,
        // bit 6 lay_ali_web and radio_btn_aliweb, and bit 8 lay_wx_web and radio_btn_wxweb; the
        // pay button passes the same numbers to doPay.
        int mask = payManager.getPayMethod();

        viewFinder.setVisibility(R.id.lay_wx_pay, hasPayFlag(mask, 1) ? View.VISIBLE : View.GONE);
        viewFinder.setVisibility(R.id.lay_ali_pay, hasPayFlag(mask, 2) ? View.VISIBLE : View.GONE);
        viewFinder.setVisibility(R.id.lay_ali_web, hasPayFlag(mask, 6) ? View.VISIBLE : View.GONE);
        viewFinder.setVisibility(R.id.lay_wx_web, hasPayFlag(mask, 8) ? View.VISIBLE : View.GONE);

        //默认优先选中微信网页支付，其次支付宝网页支付
        aliwebButton.setChecked(false);
        // All four are cleared first so at most one ends up checked. If neither bit 8 nor bit 6 is
        // set, no method is preselected and the pay button does nothing until the user picks one.
        alipayButton.setChecked(false);
        wechatButton.setChecked(false);
        wxwebButton.setChecked(false);

        if (hasPayFlag(mask, 8)) {
            wxwebButton.setChecked(true);
        } else if (hasPayFlag(mask, 6)) {
            aliwebButton.setChecked(true);
        }

        // Each radio handler checks its own button and clears the other three by hand, so only one
        // choice stays checked.
        viewFinder.onClick(R.id.radio_btn_alipay, view1 -> {
            alipayButton.setChecked(true);
            wechatButton.setChecked(false);
            aliwebButton.setChecked(false);
            wxwebButton.setChecked(false);
        });

        viewFinder.onClick(R.id.radio_btn_wechat, view1 -> {
            alipayButton.setChecked(false);
            wechatButton.setChecked(true);
            aliwebButton.setChecked(false);
            wxwebButton.setChecked(false);
        });

        viewFinder.onClick(R.id.radio_btn_aliweb, view1 -> {
            alipayButton.setChecked(false);
            wechatButton.setChecked(false);
            aliwebButton.setChecked(true);
            wxwebButton.setChecked(false);
        });

        viewFinder.onClick(R.id.radio_btn_wxweb, view1 -> {
            alipayButton.setChecked(false);
            wechatButton.setChecked(false);
            aliwebButton.setChecked(false);
            wxwebButton.setChecked(true);
        });

        // The checks run in a fixed order and the first checked button wins; its bit index is the
        // method code passed to doPay.
        viewFinder.onClick(R.id.btn_pay, view1 -> {
            if (viewFinder.isChecked(R.id.radio_btn_alipay)) {
                payManager.doPay(2);
            } else if (viewFinder.isChecked(R.id.radio_btn_aliweb)) {
                payManager.doPay(6);
            } else if (viewFinder.isChecked(R.id.radio_btn_wechat)) {
                payManager.doPay(1);
            } else if (viewFinder.isChecked(R.id.radio_btn_wxweb)) {
                payManager.doPay(8);
            }
        });
    }

    /**
     * Reports with an empty trade number.
     */
    public void sendCoinSaleLog(int type, int state) {
        sendCoinSaleLog(type, state, "");
    }

    /**
     * Builds a sale report from the current payment and posts it with the application context. The
     * coin count is coinNum plus coinAdd, so 1000 and 200 report 1200. payment must be set, so
     * this works only after onCreate has passed its checks.
     */
    public void sendCoinSaleLog(int type, int state, String tradeNo) {
        final CoinSaleData data = new CoinSaleData();
        data.userId = ConfigManager.getInstance(this).getUserId();
        data.coins = payment.coinNum + payment.coinAdd;
        data.payment = payment.productPrice;
        data.productId = payment.productId;
        data.type = type; // 支付方式类型
        data.state = state; // 支付状态
        data.whereFrom = whereFrom;
        data.tradeNo = tradeNo;
        data.channel = ConfigManager.getInstance(this).getChannelName();
        CmdReportCoinSale.postSync(getApplicationContext(), data);
    }
}
