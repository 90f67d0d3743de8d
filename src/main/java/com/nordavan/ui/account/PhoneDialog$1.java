package com.nordavan.ui.account;

import android.content.DialogInterface;

import com.nordavan.api.API;
import com.nordavan.model.PaymentMode;

class PhoneDialog$1 implements DialogInterface.OnClickListener {
    final PhoneDialog phoneDialog;

    PhoneDialog$1(PhoneDialog phoneDialog) {
        this.phoneDialog = phoneDialog;
    }

    public void onClick(DialogInterface dialog, int id) {
        // The typed number is stored on the user object before the request is sent, so it stays
        // even if the payout fails.
        PhoneDialog.getUser(phoneDialog).setPhoneNumber(PhoneDialog.getEditNumber(phoneDialog).getText().toString());
        // The null third argument is passed as is; the result comes back through the nested
        // response handler.
        API.outMoney(PhoneDialog.getUser(phoneDialog), PaymentMode.Phone, null, new PhoneDialog$1$1(this));
    }
}
