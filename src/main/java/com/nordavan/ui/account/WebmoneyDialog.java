package com.nordavan.ui.account;

import android.content.DialogInterface;
import android.text.TextWatcher;

import com.nordavan.R;
import com.nordavan.model.User;

import java.util.regex.Pattern;

public class WebmoneyDialog extends AccountDialog {

    public WebmoneyDialog() {
        super(R.layout.dialog_webmoney, R.id.webMoneyText, "R", Pattern.compile("R\\d\\d\\d\\d\\d\\d\\d\\d\\d\\d\\d\\d"));
    }

    @Override
    protected String getNumber(User user) {
        return user.getWebmoneyNumber();
    }

    @Override
    protected DialogInterface.OnClickListener okListener() {
        return new WebmoneyDialog$1(this);
    }

    @Override
    protected DialogInterface.OnClickListener cancelListener() {
        return new WebmoneyDialog$2(this);
    }

    @Override
    protected TextWatcher numberWatcher() {
        return new WebmoneyDialog$3(this);
    }
}
