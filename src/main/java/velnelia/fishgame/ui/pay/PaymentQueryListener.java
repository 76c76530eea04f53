/*
 * Receives the result of the product query that PaymentMainFragment starts. On success it stores
 * the list in the fragment and hands it to the grid adapter on the UI thread. On failure it shows
 * a short toast.
 */
package velnelia.fishgame.ui.pay;

import android.widget.Toast;

import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.network.command.CmdGetPayment;

class PaymentQueryListener implements CmdGetPayment.OnQueryDoneListener {

    final PaymentMainFragment fragment;

    PaymentQueryListener(PaymentMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onQueryDone(List<PaymentBO> list) {
        // A detached fragment has no activity, so the result is dropped rather than touching
        // views.
        if(fragment.getActivity() == null)
            return;

        // The query may finish off the UI thread, and adapter updates must run on it.
        fragment.getActivity().runOnUiThread(() -> {
            PaymentMainFragment.setPayments(fragment, list);
            PaymentMainFragment.getAdapter(fragment).setItems(PaymentMainFragment.getPayments(fragment));
        });
    }

    @Override
    public void onQueryFailed(int error) {
        Toast.makeText(
                fragment.getContext(),
                fragment.getResources().getString(R.string.HintQueryPayment),
                Toast.LENGTH_SHORT).show();
    }
}
