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

    public void error(String message)
    {
        // The server's error text is shown unchanged.
        Toast.makeText(WebmoneyDialog.getContext(clickListener.webmoneyDialog), message, Toast.LENGTH_LONG).show();
    }

    public void success(JSONObject response)
        throws JSONException
    {
        // Only reached on success; a failed request leaves the listener untouched.
        WebmoneyDialog.getWithdrawListener(clickListener.webmoneyDialog).onWithdraw(PaymentMode.WebMoney);
    }
}
