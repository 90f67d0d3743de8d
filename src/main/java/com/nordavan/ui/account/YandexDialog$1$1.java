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

    public void error(String message)
    {
        // The server's error text is shown directly.
        Toast.makeText(YandexDialog.getContext(clickListener.yandexDialog), message, Toast.LENGTH_LONG).show();
    }

    public void success(JSONObject response)
        throws JSONException
    {
        // Only called on success, so a failed request never reaches the listener.
        YandexDialog.getWithdrawListener(clickListener.yandexDialog).onWithdraw(PaymentMode.Yandex);
    }
}
