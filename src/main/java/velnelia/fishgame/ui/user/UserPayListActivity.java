/*
 * Shows the user's purchase records as a list, with a total that stays hidden until the eye icon
 * is tapped. onCreate sets up the RecyclerView with an empty adapter, starts the network fetch,
 * and seeds the total from stored system properties. When CmdGetPayList answers, refreshNetwork
 * puts the list into the adapter and recomputes the total on the UI thread. Amounts are integers
 * in hundredths and are divided by 100 for display.
 */
package velnelia.fishgame.ui.user;

import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.network.command.CmdGetPayList;
import velnelia.fishgame.network.data.PayDetail;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.utils.SystemTimestampUtils;

/**
 * 购买记录Activity
 */
public class UserPayListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private PayDetailAdapter adapter;
    /**
     * Holds currency units (hundredths divided by 100); it is shown only while showAllMoney is
     * true.
     */
    private float totalMoney;
    private boolean showAllMoney = false;

    /**
     * Sets the text and the eye icon together, so the icon always offers the opposite of the
     * current state.
     */
    private void updateTotalDisplay() {
        if (showAllMoney) {
            viewFinder.setText(R.id.tv_total, getResources().getString(R.string.user_profile_label_pay_total, totalMoney));
            viewFinder.setDrawable(R.id.iv_show_all_money, R.drawable.ic_eye_cancel);
        } else {
            viewFinder.setText(R.id.tv_total, getString(R.string.user_profile_label_pay_total_hide));
            viewFinder.setDrawable(R.id.iv_show_all_money, R.drawable.ic_eye);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pay_list);

        recyclerView = viewFinder.find(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(divider);
        adapter = new PayDetailAdapter(null);
        recyclerView.setAdapter(adapter);
        refreshNetwork();

        // The stored total is a starting value; refreshNetwork's callback overwrites it with the
        // sum of the fetched list.
        totalMoney = SystemTimestampUtils.loadSystemProperties(this).allMoney / 100.f;
        viewFinder.onClick(R.id.iv_show_all_money, () -> {
            showAllMoney = !showAllMoney;
            updateTotalDisplay();
        });
        updateTotalDisplay();
    }

    public void refreshNetwork() {
        // The callback is posted with runOnUiThread because it changes the adapter and views.
        CmdGetPayList.post(this, list -> runOnUiThread(() -> {
            adapter.setNewInstance(list);
            int allMoney = 0;
            // The sum is kept as an int: payments 1999 and 500 add up to 2499, which is shown as
            // 24.99.
            for (PayDetail detail : list) {
                allMoney += detail.payment;
            }
            totalMoney = allMoney / 100.f;
            updateTotalDisplay();
        }));
    }

    private static class PayDetailAdapter extends BaseQuickAdapter<PayDetail, BaseViewHolder> {
        /**
         * updateTime is treated as epoch milliseconds; "hh" gives the hour as 01–12 with no AM/PM
         * marker.
         */
        static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        private static DecimalFormat amountFormat = new DecimalFormat("0.00");

        public PayDetailAdapter(List<PayDetail> data) {
            super(R.layout.item_pay_detail, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, PayDetail item) {
            holder.setText(R.id.tv_product, item.productName);

            Date date = new Date(item.updateTime);
            holder.setText(R.id.tv_datetime, dateFormat.format(date));

            // amountFormat always gives two decimals: a payment of 5 becomes "0.05" and 1999
            // becomes "19.99".
            String s = holder.getView(R.id.tv_amount).getContext().getString(R.string.payment_item_price, amountFormat.format(item.payment / 100.f));
            holder.setText(R.id.tv_amount, s);
        }
    }
}
