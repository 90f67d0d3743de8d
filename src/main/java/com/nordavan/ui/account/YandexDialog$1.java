package com.nordavan.ui.account;

import android.content.DialogInterface;

import com.nordavan.api.API;
import com.nordavan.model.PaymentMode;

class YandexDialog$1 implements DialogInterface.OnClickListener {
    final YandexDialog yandexDialog;

    YandexDialog$1(YandexDialog yandexDialog) {
        this.yandexDialog = yandexDialog;
    }

    public void onClick(DialogInterface dialog, int id) {
        // The wallet number is stored on the user before sending, so it is kept even if the
        // request fails.
        YandexDialog.getUser(yandexDialog).setYandexNumber(YandexDialog.getEditNumber(yandexDialog).getText().toString());
        // The null third argument is passed on as is; the outcome comes back through the nested
        // handler.
        API.outMoney(YandexDialog.getUser(yandexDialog), PaymentMode.Yandex, null, new YandexDialog$1$1(this));
    }
}
