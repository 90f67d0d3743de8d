/*
 * Background task that asks PaymentService to pay out by the given PaymentMode, then in done tells
 * the OnWithdrawListener callback which mode was used. The callback receives only the mode; the
 * Boolean from outMoney is not passed on.
 */
package com.nordavan.ui.payment;

import android.content.Context;

import com.nordavan.data.ApiException;
import com.nordavan.data.ApiTask;
import com.nordavan.data.PaymentService;
import com.nordavan.model.PaymentMode;

public class PaymentTask extends ApiTask<Boolean> {
    private Context context;
    private PaymentMode mode;
    private OnWithdrawListener callback;

    public PaymentTask(Context context, PaymentMode mode, OnWithdrawListener callback) {
        super(context);

        this.context = context;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    protected Boolean loadData() throws ApiException {
        return PaymentService.get(context).outMoney(mode);
    }

    @Override
    protected void done(Boolean data) {
        callback.onWithdraw(mode);
    }
}
