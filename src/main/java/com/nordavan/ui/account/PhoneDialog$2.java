package com.nordavan.ui.account;

import android.content.DialogInterface;

class PhoneDialog$2 implements DialogInterface.OnClickListener {
    final PhoneDialog phoneDialog;

    PhoneDialog$2(PhoneDialog phoneDialog) {
        this.phoneDialog = phoneDialog;
    }

    public void onClick(DialogInterface dialog, int id) {
        // Cancelling closes the dialog without sending any request.
        phoneDialog.getDialog().cancel();
    }
}
