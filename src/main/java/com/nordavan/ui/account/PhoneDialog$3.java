package com.nordavan.ui.account;

import android.text.Editable;
import android.text.TextWatcher;

class PhoneDialog$3 implements TextWatcher {
    final PhoneDialog phoneDialog;

    PhoneDialog$3(PhoneDialog phoneDialog) {
        this.phoneDialog = phoneDialog;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The OK button follows the validity of the current text on every change, so a request is
        // never started from an invalid number.
        if (PhoneDialog.validateNumber(phoneDialog, s)) {
            PhoneDialog.getOkButton(phoneDialog).setEnabled(true);
        } else {
            PhoneDialog.getOkButton(phoneDialog).setEnabled(false);
        }
    }
}
