package com.nordavan.ui.account;

import android.widget.Toast;

import com.nordavan.api.AsyncResponse;
import com.nordavan.model.PaymentMode;

import org.json.JSONException;
import org.json.JSONObject;

class WebmoneyDialog$1$1 implements AsyncResponse {
    final WebmoneyDialog$1 clickListener;
    
    WebmoneyDialog$1$1(WebmoneyDialog$1 clickListener) 
    {
        this.clickListener = clickListener;
    }

    public void error(String s)
    {
        // The literal 1 is Toast.LENGTH_LONG; the server's error text is shown unchanged.
        Toast.makeText(WebmoneyDialog._access$300(clickListener.webmoneyDialog), s, 1).show();
    }

    public void success(JSONObject jsonobject)
        throws JSONException
    {
        // Only reached on success; a failed request leaves the listener untouched.
        WebmoneyDialog._access$200(clickListener.webmoneyDialog).onWithdraw(PaymentMode.WebMoney);
    }
}
