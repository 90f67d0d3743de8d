package com.nordavan.ui.account;

import android.widget.Toast;

import com.nordavan.api.AsyncResponse;
import com.nordavan.model.PaymentMode;

import org.json.JSONException;
import org.json.JSONObject;

class YandexDialog$1$1 implements AsyncResponse {
    final YandexDialog$1 clickListener;
    
    YandexDialog$1$1(YandexDialog$1 clickListener) 
    {
        this.clickListener = clickListener;
    }

    public void error(String s)
    {
        // The literal 1 is Toast.LENGTH_LONG; the server's error text is shown directly.
        Toast.makeText(YandexDialog._access$300(clickListener.yandexDialog), s, 1).show();
    }

    public void success(JSONObject jsonobject)
        throws JSONException
    {
        // Only called on success, so a failed request never reaches the listener.
        YandexDialog._access$200(clickListener.yandexDialog).onWithdraw(PaymentMode.Yandex);
    }
}
