/*
 * Callback that receives the PaymentMode of a finished withdrawal; PaymentsFragment implements it.
 */
package com.nordavan.ui.payment;

import com.nordavan.model.PaymentMode;

public interface OnWithdrawListener {
    void onWithdraw(PaymentMode mode);
}
