package com.nordavan.ui.account;

import android.content.DialogInterface;

import com.nordavan.api.API;
import com.nordavan.model.PaymentMode;

class WebmoneyDialog$1 implements DialogInterface.OnClickListener {
    final WebmoneyDialog webmoneyDialog;

    WebmoneyDialog$1(WebmoneyDialog webmoneyDialog) {
        this.webmoneyDialog = webmoneyDialog;
    }

    public void onClick(DialogInterface dialog, int id) {
        // The wallet number is saved on the user before the request, so it stays even when the
        // payout fails.
        WebmoneyDialog.getUser(webmoneyDialog).setWebmoneyNumber(WebmoneyDialog.getEditNumber(webmoneyDialog).getText().toString());
        // The null third argument is passed unchanged; the result arrives through the nested
        // response handler.
        API.outMoney(WebmoneyDialog.getUser(webmoneyDialog), PaymentMode.WebMoney, null, new WebmoneyDialog$1$1(this));
    }
}
