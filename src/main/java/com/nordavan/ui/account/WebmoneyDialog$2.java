package com.nordavan.ui.account;

import android.content.DialogInterface;

class WebmoneyDialog$2 implements DialogInterface.OnClickListener {
    final WebmoneyDialog webmoneyDialog;

    WebmoneyDialog$2(WebmoneyDialog webmoneyDialog) {
        this.webmoneyDialog = webmoneyDialog;
    }

    public void onClick(DialogInterface dialog, int id) {
        // Cancel closes the dialog and sends no request.
        webmoneyDialog.getDialog().cancel();
    }
}
