/*
 * Handles taps on a product's price button or background image. The view tag holds the grid
 * position, which selects the PaymentBO from the fragment's adapter. That product goes to
 * PaymentManager with whereFrom and a callback that broadcasts a coin refresh.
 */
package velnelia.fishgame.ui.pay;

import android.view.View;

import velnelia.fishgame.manager.PaymentManager;

class PaymentItemClickListener implements View.OnClickListener {

    final PaymentMainFragment fragment;

    PaymentItemClickListener(PaymentMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A missing tag or a position outside the adapter throws, and the exception is swallowed,
        // so the tap does nothing.
        try {
            Integer position = (Integer) v.getTag();
            PaymentBO bo = PaymentMainFragment.getAdapter(fragment).getItem(position);

            PaymentManager.getInstance().doPayment(
                    fragment.getActivity(), bo, PaymentMainFragment.getWhereFrom(fragment),
                    pb -> PaymentMainFragment.refreshCoins(PaymentItemClickListener.this.fragment));
        } catch (Exception ignored) {
        }
    }
}
