package com.nordavan.ui.account;

import android.content.DialogInterface;
import android.text.TextWatcher;

import com.nordavan.R;
import com.nordavan.model.User;

import java.util.regex.Pattern;

public class YandexDialog extends AccountDialog {

    public YandexDialog() {
        super(R.layout.dialog_yandex, R.id.yandexText, "4100", Pattern.compile("4100\\d{7,16}"));
    }

    @Override
    protected String getNumber(User user) {
        return user.getYandexNumber();
    }

    @Override
    protected DialogInterface.OnClickListener okListener() {
        return new YandexDialog$1(this);
    }

    @Override
    protected DialogInterface.OnClickListener cancelListener() {
        return new YandexDialog$2(this);
    }

    @Override
    protected TextWatcher numberWatcher() {
        return new YandexDialog$3(this);
    }
}
