package com.nordavan.ui.account;

import android.text.Editable;
import android.text.TextWatcher;

class YandexDialog$3 implements TextWatcher {
    final YandexDialog yandexDialog;

    YandexDialog$3(YandexDialog yandexDialog) {
        this.yandexDialog = yandexDialog;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The OK button tracks each edit, so a request can only start from text that passes the
        // check.
        if (YandexDialog.validateNumber(yandexDialog, s)) {
            YandexDialog.getOkButton(yandexDialog).setEnabled(true);
        } else {
            YandexDialog.getOkButton(yandexDialog).setEnabled(false);
        }
    }
}
