/*
 * Callback contract that receives a PaymentMode when a withdrawal is reported.
 */
package com.nordavan.ui.account;

import com.nordavan.model.PaymentMode;

public interface OnWithdrawListener {
    void onWithdraw(PaymentMode mode);
}
