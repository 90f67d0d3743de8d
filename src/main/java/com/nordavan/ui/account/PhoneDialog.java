package com.nordavan.ui.account;

import android.content.DialogInterface;
import android.text.TextWatcher;

import com.nordavan.R;
import com.nordavan.model.User;

import java.util.regex.Pattern;

public class PhoneDialog extends AccountDialog {

    public PhoneDialog() {
        super(R.layout.dialog_phone, R.id.phoneText, "+7", Pattern.compile("\\+\\d\\d\\d\\d\\d\\d\\d\\d\\d\\d\\d+"));
    }

    @Override
    protected String getNumber(User user) {
        return user.getPhoneNumber();
    }

    @Override
    protected DialogInterface.OnClickListener okListener() {
        return new PhoneDialog$1(this);
    }

    @Override
    protected DialogInterface.OnClickListener cancelListener() {
        return new PhoneDialog$2(this);
    }

    @Override
    protected TextWatcher numberWatcher() {
        return new PhoneDialog$3(this);
    }
}
