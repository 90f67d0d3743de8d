package com.nordavan.ui.account;

import android.widget.Toast;

import com.nordavan.api.AsyncResponse;
import com.nordavan.model.PaymentMode;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneDialog$1$1 implements AsyncResponse {
    final PhoneDialog$1 clickListener;
    
    PhoneDialog$1$1(PhoneDialog$1 clickListener) 
    {
        this.clickListener = clickListener;
    }

    public void error(String message)
    {
        // The server's error text is shown as is.
        Toast.makeText(PhoneDialog.getContext(clickListener.phoneDialog), message, Toast.LENGTH_LONG).show();
    }

    public void success(JSONObject response)
        throws JSONException
    {
        // Only called on success, so the listener hears nothing when the request fails.
        PhoneDialog.getWithdrawListener(clickListener.phoneDialog).onWithdraw(PaymentMode.Phone);
    }
}
