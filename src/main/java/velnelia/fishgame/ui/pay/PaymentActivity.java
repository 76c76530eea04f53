/*
 * Shows purchasable products in a three-column grid and starts purchases through the payment
 * manager. On creation it shows the stored coin total, fills the grid from a server query, and
 * reads the caller's origin, which is passed to every payment. Tapping a product's image or price
 * button looks up the item from the position in the view tag; a finished purchase refreshes the
 * coin total. Activity result 300 runs a restore command and reports any coin increase; result 310
 * handles a payment outcome and reports gains on a worker thread.
 */
package velnelia.fishgame.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.BasePaymentManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.PaymentManager;
import velnelia.fishgame.network.command.CmdGetPayment;
import velnelia.fishgame.network.command.CmdReportFishGain;
import velnelia.fishgame.network.command.CmdRestoreFishGain;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.utils.ToastUtils;

public class PaymentActivity extends BaseActivity {
    public static final int PD_REMOVE_AD = 1000;    // 移除广告的商品ID

    /**
     * Intent extra key read into whereFrom in onCreate; a missing extra yields 0.
     */
    public static final String FIELD_WHERE_FROM = "whereFrom";

    private GridView gridView;
    private PaymentAdapter adapter;
    private DataManager dataManager;
    private List<PaymentBO> paymentList = null;

    private int whereFrom = 0;

    /**
     * Shared by every tile's image and price button; the view tag holds the adapter position set
     * in populateView.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        private void onPurchaseFinished(PaymentBO bo) {
            refreshCoinTotal();
        }

        @Override
        public void onClick(View v) {
            // Any exception during the lookup or the payment start is swallowed, so a failing tap
            // just does nothing.
            try {
                Integer idx = (Integer) v.getTag();
                PaymentBO bo = adapter.getItem(idx);

                BasePaymentManager pm = PaymentManager.getInstance();
                // The completion callback ignores the purchased item and only redraws the coin
                // total.
                pm.doPayment(PaymentActivity.this, bo, whereFrom, paid -> onPurchaseFinished(paid));
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        refreshCoinTotal();

        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setNumColumns(3);
        adapter = new PaymentAdapter(this);
        gridView.setAdapter(adapter);
        loadPayments();

        // Read after the grid is set up; clicks only use whereFrom later, when doPayment is
        // called.
        whereFrom = getIntent().getIntExtra(FIELD_WHERE_FROM, 0);
    }

    class PaymentAdapter extends SingleTypeAdapter<PaymentBO> {
        private DecimalFormat priceFormat = new DecimalFormat("0.00");

        public PaymentAdapter(Context context) {
            super(context, R.layout.item_payment);
        }

        /**
         * The remove-ad product is checked first, whatever its coin count; other products fall
         * into bands whose upper bounds are exclusive, so 100 coins fails < 100, matches < 200 and
         * gets bg_payment_03.
         */
        private int getProductIcon(PaymentBO item) {
            if (item.productId == PD_REMOVE_AD) {
                return R.drawable.bg_payment_remove_ad;
            } else {
                if (item.coinNum < 50) {
                    return R.drawable.bg_payment_01;
                } else if (item.coinNum < 100) {
                    return R.drawable.bg_payment_02;
                } else if (item.coinNum < 200) {
                    return R.drawable.bg_payment_03;
                } else if (item.coinNum < 400) {
                    return R.drawable.bg_payment_04;
                } else if (item.coinNum < 500) {
                    return R.drawable.bg_payment_05;
                } else if (item.coinNum < 1000) {
                    return R.drawable.bg_payment_06;
                } else if (item.coinNum < 3000) {
                    return R.drawable.bg_payment_07;
                } else {
                    return R.drawable.bg_payment_08;
                }
            }
        }

        @Override
        protected int[] getIds() {
            // The order of this array sets the indices 0–4 used in populateView.
            return new int[]{
                    R.id.iv_background,
                    R.id.tv_payment_name,
                    R.id.btn_product_price,
                    R.id.tv_bonus,
                    R.id.iv_hot
            };
        }

        @Override
        protected void populateView(int position, PaymentBO item) {
            String.format("Pos: %d, %s", position, item.toString());

            imageView(0).setImageResource(getProductIcon(item));
            setText(1, item.productName);
            // The price is divided by 100, rounded to a whole number, then shown with two
            // decimals; for example, 650 becomes 6.5, rounds to 7 and shows as "7.00".
            setText(2, String.format(PaymentActivity.this.getString(R.string.payment_item_price), priceFormat.format(Math.round(item.productPrice / 100.0))));

            // The bonus text and its badge show only for a positive bonus; INVISIBLE rather than
            // GONE keeps their space, so every tile keeps the same layout.
            if (item.coinAdd > 0) {
                textView(3).setVisibility(View.VISIBLE);
                imageView(4).setVisibility(View.VISIBLE);
                setText(3, String.format(PaymentActivity.this.getString(R.string.payment_item_coin_add), item.coinAdd));
            } else {
                textView(3).setVisibility(View.INVISIBLE);
                imageView(4).setVisibility(View.INVISIBLE);
            }

            Button btn = findView(2, Button.class);
            // Tags and listeners are set on every bind, so a reused view reports the position it
            // currently shows.
            btn.setTag(position);
            btn.setOnClickListener(clickListener);

            imageView(0).setTag(position);
            imageView(0).setOnClickListener(clickListener);
        }
    }

    private void loadPayments() {
        // On success the result replaces the adapter's items. On failure only a toast appears and
        // the grid keeps its previous contents.
        CmdGetPayment.post(this, new CmdGetPayment.OnQueryDoneListener() {
            @Override
            public void onQueryDone(List<PaymentBO> payments) {
                paymentList = payments;
                adapter.setItems(paymentList);
            }

            @Override
            public void onQueryFailed(int reason) {
                Toast.makeText(PaymentActivity.this, getResources().getString(R.string.HintQueryPayment), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows 0 when getInstance returns null. It also stores the manager in dataManager, which the
     * 310 failure branch and reportFishGain read later.
     */
    private void refreshCoinTotal() {
        int coins = 0;
        dataManager = DataManager.getInstance(this);
        if (dataManager != null) {
            coins = dataManager.getAllScore();
        }
        viewFinder.setText(R.id.tv_coins_total, Integer.toString(coins));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 300: {
                // The coin count is taken before the restore so the callback can report only the
                // gain; for example, 120 before and 150 after shows 30. No toast appears if the
                // count is unchanged or lower.
                int coinBefore = DataManager.getInstance(PaymentActivity.this).getAllScore();
                CmdRestoreFishGain.post(PaymentActivity.this, result -> {
                    if (result == 0) {
                        int coinAfter = DataManager.getInstance(PaymentActivity.this).getAllScore();
                        if (coinAfter > coinBefore) {
                            int coinRestored = coinAfter - coinBefore;
                            showToast(R.string.hint_buy_coins_successfull, coinRestored);
                            refreshCoinTotal();
                        }
                    } else {
                        ToastUtils.show(PaymentActivity.this, R.string.HintRestoreFailed);
                    }
                });
                break;
            }
            case 310: {
                // The result intent and its "coins" extra are read only for RESULT_OK; a missing
                // extra gives 0 and the generic success hint.
                if (resultCode == RESULT_OK) {
                    refreshCoinTotal();

                    int coins = intent.getIntExtra("coins", 0);
                    if (coins > 0) {
                        showToast(R.string.PayOk, coins);
                    } else {
                        showToast(R.string.hint_only_pay_ok);
                    }

                    // reportFishGain posts synchronously, so it runs off the UI thread here.
                    new Thread(() -> reportFishGain()).start();
                } else {
                    // 刷新金币显示
                    int coin = dataManager.getAllScore();
                    viewFinder.setText(R.id.tv_coins_total, Integer.toString(coin));
                }
                break;
            }
            default:
                break;
        }
    }

    private void reportFishGain() {
        // Skips reporting when the data was already sent or fails validation. After the blocking
        // post, the sent flag is checked again, and the failure toast is posted to the UI thread
        // because this runs on a worker thread.
        if (!dataManager.isDataSend() && dataManager.dataIsValid("PaymentActivity.onActivityResult")) {
            CmdReportFishGain.postSync(this);
            if (!dataManager.isDataSend()) {
                runOnUiThread(() -> showSendDataFailed());
            }
        }
    }

    private void showSendDataFailed() {
        Toast.makeText(PaymentActivity.this, getResources().getString(R.string.HintSendDataFailed), Toast.LENGTH_SHORT).show();
    }
}
