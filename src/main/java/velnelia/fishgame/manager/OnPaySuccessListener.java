/*
 * Callback that receives the PaymentBO of a successful payment.
 */
package velnelia.fishgame.manager;

import velnelia.fishgame.ui.pay.PaymentBO;

public interface OnPaySuccessListener {
    void onSuccess(PaymentBO paymentBO);
}
