package com.nordavan.ui.account;

import android.content.DialogInterface;

class YandexDialog$2 implements DialogInterface.OnClickListener {
    final YandexDialog yandexDialog;

    YandexDialog$2(YandexDialog yandexDialog) {
        this.yandexDialog = yandexDialog;
    }

    public void onClick(DialogInterface dialog, int id) {
        // Cancel closes the dialog and sends nothing.
        yandexDialog.getDialog().cancel();
    }
}
