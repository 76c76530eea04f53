/*
 * Shows a gift bag offer for new players, fetched from the server: a struck-through old price, the
 * sale price and a list of prizes, with a button to buy it. The fetched NewUserPrizeData is the
 * only state the buy button uses, so buying is blocked until the query succeeds. Two paths end a
 * purchase the same way, posting a timestamp query, showing a success toast and closing the
 * screen: the payment callback, and a returning activity with request code 310 and RESULT_OK. At
 * creation it may also report fish gain, and it closes the screen if that report fails.
 */
package velnelia.fishgame.ui.gear;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.DecimalFormat;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.NewUserPrizeData;
import velnelia.fishgame.game.data.NewUserPrizeItem;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.PaymentManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdGetNewUserPrize;
import velnelia.fishgame.network.command.CmdQueryDataTimestamps;
import velnelia.fishgame.network.command.CmdReportFishGain;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.pay.PaymentBO;

// 新用户礼包
public class NewUserGiftBagActivity extends BaseActivity {

    /**
     * Stays null until the prize query returns; a null reply from the server leaves it null.
     */
    private NewUserPrizeData prizeData;
    private EquippedGearAdapter giftAdapter;

    private void refreshNetwork() {
        CmdGetNewUserPrize.post(this, new CmdGetNewUserPrize.OnQueryDoneListener() {
            @Override
            public void onQueryDone(NewUserPrizeData data) {
                prizeData = data;
                if(data != null && data.prizeList != null) {
                    giftAdapter.replaceData(data.prizeList);
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    viewFinder.setText(R.id.tv_old_price, String.format(getString(R.string.giftbag_label_old_price), data.oldPrice));
                    // productPrice is divided by 100 and shown with two decimals, for example 1999
                    // becomes 19.99; oldPrice goes into its format string unchanged.
                    viewFinder.setText(R.id.tv_price, String.format(getString(R.string.giftbag_label_price), decimalFormat.format(data.productPrice / 100.0)));
                }
            }

            @Override
            public void onQueryFailed(int errorCode) {
                // On failure the list and prices keep whatever the layout showed at start.
                showToast(NetworkManager.getErrorMessageId(errorCode));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String.format("onActivityResult: %d, %d", requestCode, resultCode);
        switch (requestCode) {
            case 310:
                if(resultCode == Activity.RESULT_OK) {
                    CmdQueryDataTimestamps.post(this);
                    showToast(getString(R.string.giftbag_hint_buy_ok));
                    finish();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_user_gift_bag);

        TextView tvOldPrice = viewFinder.textView(R.id.tv_old_price);
        // Adds the strike-through flag while keeping the paint flags the view already has.
        tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        giftAdapter = new EquippedGearAdapter();
        RecyclerView listView = viewFinder.find(R.id.rv_list);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(giftAdapter);


        viewFinder.onClick(R.id.btn_buy_now, () -> {
            // Taps before the prize query has succeeded do nothing.
            if(prizeData == null) return;
            PaymentBO payment = new PaymentBO();
            payment.productId = prizeData.productId;
            payment.productName = prizeData.productName;
            payment.productDesc = prizeData.productName;
            payment.productPrice = prizeData.productPrice;
            // The description repeats the product name, and both coin fields are zero for this
            // purchase.
            payment.coinAdd = 0;
            payment.coinNum = 0;

            PaymentManager.getInstance().doPayment(this, payment, 8,
                    payResult -> {
                        CmdQueryDataTimestamps.post(this);
                        showToast(getString(R.string.giftbag_hint_buy_ok));
                        finish();
                    });
        });

        refreshNetwork();

        DataManager dataManager = DataManager.getInstance(this);
        // Reports fish gain when data has not been sent or no update time is stored. Any non-zero
        // code counts as failure and shows an error, then closes the screen; success changes
        // nothing here.
        if (!dataManager.isDataSend() || dataManager.getUpdateTime() == 0) {
            CmdReportFishGain.post(NewUserGiftBagActivity.this, code -> {
                if (code != 0) {
                    showToast(NetworkManager.getErrorMessageId(code));
                    finish();
                }
            });
        }
    }

    public class EquippedGearAdapter extends BaseQuickAdapter<NewUserPrizeItem, BaseViewHolder> {

        public EquippedGearAdapter() {
            super(R.layout.item_new_user_gift_bag);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewUserPrizeItem item) {
            helper.setText(R.id.tv_name, item.gearName);
            helper.setText(R.id.tv_quantity, Integer.toString(item.gearNum));
            // A prize worth zero coins shows "--" instead of 0.
            helper.setText(R.id.tv_coins, item.coins == 0 ? "--" : Integer.toString(item.coins));
        }
    }
}
