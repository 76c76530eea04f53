/*
 * Shows the purchasable wish items in a three-column grid and starts a payment when one is tapped.
 * onCreate reads the entry source from the arguments, onViewCreated builds the adapter and then
 * calls loadPayments, and the server callback of loadPayments fills that adapter. Each cell stores
 * its position in the tags of its buy button and background image. The shared click listener maps
 * that tag back to an adapter item and hands it, with whereFrom, to PaymentManager, and on
 * completion broadcasts a coin refresh. The adapter must exist before loadPayments runs, since the
 * callback writes into it.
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
import velnelia.fishgame.manager.PaymentManager;
import velnelia.fishgame.network.command.CmdWishGetPayment;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.ui.base.TabCaptionUpdater;
import velnelia.fishgame.ui.base.TabsAdapter;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.utils.ToastUtils;

public class PaymentWishFragment extends Fragment implements TabsAdapter.TabCaptionUpdateSupporter {
    public static final int PD_REMOVE_AD = 1000;

    /**
     * Created in onViewCreated; both the click listener and the load callback read it, so neither
     * may run before the view exists.
     */
    private PaymentAdapter adapter;
    private TabCaptionUpdater captionUpdater;

    private GridView gridView;
    /**
     * Holds the last list delivered by the server and stays null until a load succeeds.
     */
    private List<PaymentBO> paymentList = null;

    /**
     * Entry source taken from the fragment arguments and passed on to every payment; it stays 0
     * when no arguments were given.
     */
    private int whereFrom = 0;

    /**
     * Binds one PaymentBO to a cell of item_payment_wish; the slot numbers passed to imageView,
     * textView, setText and findView index into the array from getIds.
     */
    class PaymentAdapter extends SingleTypeAdapter<PaymentBO> {
        private DecimalFormat priceFormat;

        @Override
        protected int[] getIds() {
            // Slots in order: 0 background image, 1 name, 2 price button, 3 bonus text, 4 hot
            // marker.
            return new int[] { R.id.iv_background, R.id.tv_payment_name, R.id.btn_product_price, R.id.tv_bonus, R.id.iv_hot };
        }

        @Override
        protected void populateView(int position, PaymentBO item) {
            String log = String.format("Pos: %d, %s", position, item.toString());

            int backResId = getBackgroundResId(item);
            imageView(0).setImageResource(backResId);

            setText(1, item.productName);

            // Prices are stored in hundredths, so 1990 becomes 19.90 through the 0.00 format
            // before it fills the string resource.
            setText(2, String.format(getString(R.string.payment_item_price), priceFormat.format(item.productPrice / (double) 100)));

            // The bonus text and hot marker show only for a positive coinAdd; INVISIBLE rather
            // than GONE keeps their layout space in both cases.
            if (item.coinAdd > 0) {
                textView(3).setVisibility(View.VISIBLE);
                imageView(4).setVisibility(View.VISIBLE);
                setText(3, String.format(getString(R.string.payment_item_coin_add), item.coinAdd));
            }
            else {
                textView(3).setVisibility(View.INVISIBLE);
                imageView(4).setVisibility(View.INVISIBLE);
            }

            Button btnBuy = findView(2, Button.class);
            // Tags are rewritten on every bind because grid cells are recycled, and a stale tag
            // would buy the item of an earlier position.
            btnBuy.setTag(position);
            btnBuy.setOnClickListener(clickListener);

            imageView(0).setTag(position);
            imageView(0).setOnClickListener(clickListener);
        }

        private int getBackgroundResId(PaymentBO item) {
            // Any id without its own drawable, including anything outside 2001 to 2010, falls back
            // to the 2001 background.
            int resId = R.drawable.bg_payment_wish_2001;

            if (item.productId == 2001) resId = R.drawable.bg_payment_wish_2001;
            else if (item.productId == 2002) resId = R.drawable.bg_payment_wish_2002;
            else if (item.productId == 2003) resId = R.drawable.bg_payment_wish_2003;
            else if (item.productId == 2004) resId = R.drawable.bg_payment_wish_2004;
            else if (item.productId == 2005) resId = R.drawable.bg_payment_wish_2005;
            else if (item.productId == 2006) resId = R.drawable.bg_payment_wish_2006;
            else if (item.productId == 2007) resId = R.drawable.bg_payment_wish_2007;
            else if (item.productId == 2008) resId = R.drawable.bg_payment_wish_2008;
            else if (item.productId == 2009) resId = R.drawable.bg_payment_wish_2009;
            else if (item.productId == 2010) resId = R.drawable.bg_payment_wish_2010;

            return resId;
        }

        public PaymentAdapter(Context context) {
            super(context, R.layout.item_payment_wish);
            priceFormat = new DecimalFormat("0.00");
        }
    }

    /**
     * One listener is shared by the buy button and background image of every cell, and it tells
     * cells apart only by the position tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The tag was set to the adapter position in populateView.
                Integer position = (Integer)v.getTag();
                PaymentBO item = adapter.getItem(position);

                // The callback does not inspect paymentBO; any completion triggers a coin refresh
                // broadcast.
                PaymentManager.getInstance().doPayment(getActivity(), item, whereFrom, paymentBO -> {
                    // 游戏币可能有变化，请求刷新
                    sendRefreshCoinBroadcast();
                });
            }
            catch (Exception ex) {

            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)  {
            whereFrom = args.getInt(Payment2Activity.FIELD_WHERE_FROM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_main, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewFinder finder = new ViewFinder(view);

        gridView = (GridView)view.findViewById(R.id.grid_view);
        gridView.setNumColumns(3);

        adapter = new PaymentAdapter(getContext());
        gridView.setAdapter(adapter);

        // bind text hint
        finder.setText(R.id.tv_payment_hint, R.string.wish_label_payment_hint);

        // 加载配置
        loadPayments();
    }

    private void loadPayments()  {
        CmdWishGetPayment.post(getContext(), (errorCode, result) -> {
            // The reply can arrive after the fragment has left its activity; returning early
            // avoids getString and the toast on a detached fragment.
            if (getActivity() == null) return;

            // Any nonzero errorCode keeps the previous grid contents and only shows a toast.
            if (errorCode != 0)  {
                ToastUtils.show(getActivity(), getString(R.string.wish_hint_failed_to_query_payments));
                return;
            }

            paymentList = result;
            adapter.setItems(result);
        });
    }

    private void sendRefreshCoinBroadcast() {
        // The intent carries no extras, so only its action tells receivers what to do, and nothing
        // is sent once the fragment is detached.
        Intent intent = new Intent("velnelia.fishgame.ui.user.BROADCAST_REFRESH_COIN");
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void setCaptionUpdater(TabCaptionUpdater updater) {
        captionUpdater = updater;
    }
}
