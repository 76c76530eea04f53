/*
 * Shows the purchasable coin products in a three-column grid. Once its view exists, it queries
 * products through CmdGetPayment with a PaymentQueryListener, which stores the list and feeds it
 * to the grid adapter on the UI thread. In every cell, the price button and background image share
 * one click listener that reads the cell position from the view tag. whereFrom comes from the
 * fragment arguments that Payment2Activity sets. The static accessors let the package-level
 * listener classes reach the fragment's private state.
 */
package velnelia.fishgame.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.network.command.CmdGetPayment;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.ui.base.TabCaptionUpdater;
import velnelia.fishgame.ui.base.TabsAdapter;

public class PaymentMainFragment extends Fragment implements TabsAdapter.TabCaptionUpdateSupporter {
    /**
     * The product with this id gets the remove-ad background instead of a coin-count tier.
     */
    public static final int PD_REMOVE_AD = 1000;

    private GridView gridView;
    private TabCaptionUpdater captionUpdater;

    private PaymentGridAdapter adapter;
    private List<PaymentBO> payments = null;
    /**
     * One instance serves every cell; the cell is identified by the Integer tag set in
     * populateView.
     */
    private View.OnClickListener buyClickListener = new PaymentItemClickListener(this);
    private int whereFrom = 0;

    public PaymentMainFragment() {
        // Required empty public constructor
    }

    static PaymentGridAdapter getAdapter(PaymentMainFragment fragment) {
        return fragment.adapter;
    }

    static int getWhereFrom(PaymentMainFragment fragment) {
        return fragment.whereFrom;
    }

    static List<PaymentBO> getPayments(PaymentMainFragment fragment) {
        return fragment.payments;
    }

    static void setPayments(PaymentMainFragment fragment, List<PaymentBO> payments) {
        fragment.payments = payments;
    }

    static void refreshCoins(PaymentMainFragment fragment) {
        fragment.sendCoinRefreshBroadcast();
    }

    private void loadPayments() {
        // Skips the query when the fragment is detached, since CmdGetPayment needs a Context.
        if(getContext() == null)
            return;

        CmdGetPayment.post(getContext(), new PaymentQueryListener(this));
    }

    /**
     * Payment2Activity's RefreshNotifyReceiver listens for this action and re-reads the coin
     * total.
     */
    private void sendCoinRefreshBroadcast() {
        Intent i = new Intent("velnelia.fishgame.ui.user.BROADCAST_REFRESH_COIN");
        if(getActivity() != null)
            getActivity().sendBroadcast(i);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null) {
            // A missing key yields 0, the same default the activity uses.
            whereFrom = args.getInt(Payment2Activity.FIELD_WHERE_FROM);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_payment_main, null);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gridView = view.findViewById(R.id.grid_view);
        gridView.setNumColumns(3);

        // The adapter starts empty and is filled when the query listener calls setItems.
        adapter = new PaymentGridAdapter(getContext());

        gridView.setAdapter(adapter);

        // Runs after the adapter is set, because the query callback writes into it.
        loadPayments();
    }

    @Override
    public void setCaptionUpdater(TabCaptionUpdater updater) {
        captionUpdater = updater;
    }

    class PaymentGridAdapter extends SingleTypeAdapter<PaymentBO> {
        private DecimalFormat priceFormat = new DecimalFormat("0.00");

        public PaymentGridAdapter(Context context) {
            super(context, R.layout.item_payment);
        }

        @Override
        protected int[] getIds() {
            return new int[] {
                    R.id.iv_background,
                    R.id.tv_payment_name,
                    R.id.btn_product_price,
                    R.id.tv_bonus,
                    R.id.iv_hot
            };
        }

        /**
         * 按金币数量选择商品背景图
         */
        private int pickBackground(PaymentBO bo) {
            // The remove-ad product is matched by id before any coin tier is considered.
            if(bo.productId == PD_REMOVE_AD)
                return R.drawable.bg_payment_remove_ad;

            int backgroundRes;

            // Tiers are half-open ranges on coinNum: 99 coins gives bg_payment_02, 100 gives
            // bg_payment_03, and 3000 or more gives bg_payment_08.
            int value = bo.coinNum;
            if(value < 50) {
                backgroundRes = R.drawable.bg_payment_01;
            } else if(value < 100) {
                backgroundRes = R.drawable.bg_payment_02;
            } else if(value < 200) {
                backgroundRes = R.drawable.bg_payment_03;
            } else if(value < 400) {
                backgroundRes = R.drawable.bg_payment_04;
            } else if (value < 500) {
                backgroundRes = R.drawable.bg_payment_05;
            } else if (value < 1000) {
                backgroundRes = R.drawable.bg_payment_06;
            } else if (value < 3000) {
                backgroundRes = R.drawable.bg_payment_07;
            } else {
                backgroundRes = R.drawable.bg_payment_08;
            }

            return backgroundRes;
        }

        @Override
        protected void populateView(int position, PaymentBO entry) {
            String.format("Pos: %d, %s", position, entry.toString());

            imageView(0).setImageResource(pickBackground(entry));
            setText(1, entry.productName);
            // productPrice is in cents, so 600 is shown as 6.00 through the 0.00 format.
            setText(2, String.format(getString(R.string.payment_item_price), priceFormat.format(entry.productPrice / 100.0f)));
            // Cells without a bonus use INVISIBLE rather than GONE, so the bonus text and hot icon
            // keep their space and every cell keeps the same layout.
            if(entry.coinAdd > 0) {
                textView(3).setVisibility(View.VISIBLE);
                imageView(4).setVisibility(View.VISIBLE);
                setText(3, String.format(getString(R.string.payment_item_coin_add), entry.coinAdd));
            } else {
                textView(3).setVisibility(View.INVISIBLE);
                imageView(4).setVisibility(View.INVISIBLE);
            }

            // Both the price button and the background image carry the position tag, so tapping
            // either starts the purchase through the shared listener.
            Button btn = findView(2, Button.class);
            btn.setTag(Integer.valueOf(position));
            btn.setOnClickListener(buyClickListener);
            imageView(0).setTag(Integer.valueOf(position));
            imageView(0).setOnClickListener(buyClickListener);
        }
    }
}
