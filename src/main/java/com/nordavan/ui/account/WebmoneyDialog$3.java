package com.nordavan.ui.account;

import android.text.Editable;
import android.text.TextWatcher;

class WebmoneyDialog$3 implements TextWatcher {
    final WebmoneyDialog webmoneyDialog;

    WebmoneyDialog$3(WebmoneyDialog webmoneyDialog) {
        this.webmoneyDialog = webmoneyDialog;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The OK button is re-enabled or disabled on each edit, so only a valid value can be
        // submitted.
        if (WebmoneyDialog.validateNumber(webmoneyDialog, s)) {
            WebmoneyDialog.getOkButton(webmoneyDialog).setEnabled(true);
        } else {
            WebmoneyDialog.getOkButton(webmoneyDialog).setEnabled(false);
        }
    }
}
