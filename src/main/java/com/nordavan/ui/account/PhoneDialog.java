/*
 * A phone-number payout dialog built on AccountDialog, supplying its layout, prefix and pattern.
 * Its static nested listeners each hold this dialog. Pressing OK stores the typed number on the
 * user and requests a payout by phone. Success is reported to the target fragment and an error is
 * shown as a toast. While the user types, OK is enabled only when the whole text matches the
 * pattern.
 */
package com.nordavan.ui.account;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.nordavan.R;
import com.nordavan.api.API;
import com.nordavan.api.AsyncResponse;
import com.nordavan.model.PaymentMode;
import com.nordavan.model.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

public class PhoneDialog extends AccountDialog {

    public PhoneDialog() {
        // The pattern needs "+" followed by 11 or more digits: "+7" fails, and "+71234567890",
        // with eleven digits, passes.
        super(R.layout.dialog_phone, R.id.phoneText, "+7", Pattern.compile("\\+\\d\\d\\d\\d\\d\\d\\d\\d\\d\\d\\d+"));
    }

    @Override
    protected String getNumber(User user) {
        return user.getPhoneNumber();
    }

    @Override
    protected DialogInterface.OnClickListener okListener() {
        return new OkListener(this);
    }

    @Override
    protected DialogInterface.OnClickListener cancelListener() {
        return new CancelListener(this);
    }

    @Override
    protected TextWatcher numberWatcher() {
        return new NumberWatcher(this);
    }

    static class OkListener implements DialogInterface.OnClickListener {
        final PhoneDialog phoneDialog;

        OkListener(PhoneDialog phoneDialog) {
            this.phoneDialog = phoneDialog;
        }

        public void onClick(DialogInterface dialog, int id) {
            // The number is stored first because API.outMoney reads the phone number from the
            // user, not from the field.
            PhoneDialog.getUser(phoneDialog).setPhoneNumber(PhoneDialog.getEditNumber(phoneDialog).getText().toString());
            API.outMoney(PhoneDialog.getUser(phoneDialog), PaymentMode.Phone, null, new WithdrawResponse(this));
        }
    }

    /**
     * Holds the OK listener only to reach the dialog, for its context and its target fragment.
     */
    static class WithdrawResponse implements AsyncResponse {
        final OkListener clickListener;

        WithdrawResponse(OkListener clickListener) {
            this.clickListener = clickListener;
        }

        public void error(String message) {
            // The server's error text is shown as is.
            Toast.makeText(PhoneDialog.getContext(clickListener.phoneDialog), message, Toast.LENGTH_LONG).show();
        }

        public void success(JSONObject response) throws JSONException {
            // Passes PaymentMode.Phone to the target fragment's OnWithdrawListener; the response
            // body is not read.
            PhoneDialog.getWithdrawListener(clickListener.phoneDialog).onWithdraw(PaymentMode.Phone);
        }
    }

    static class CancelListener implements DialogInterface.OnClickListener {
        final PhoneDialog phoneDialog;

        CancelListener(PhoneDialog phoneDialog) {
            this.phoneDialog = phoneDialog;
        }

        public void onClick(DialogInterface dialog, int id) {
            // cancel() dismisses the dialog and also fires any cancel listener set on it.
            phoneDialog.getDialog().cancel();
        }
    }

    static class NumberWatcher implements TextWatcher {
        final PhoneDialog phoneDialog;

        NumberWatcher(PhoneDialog phoneDialog) {
            this.phoneDialog = phoneDialog;
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This runs on every edit, so OK follows the whole current text. For example, deleting
            // one digit of an eleven-digit number disables OK again.
            if (PhoneDialog.validateNumber(phoneDialog, s)) {
                PhoneDialog.getOkButton(phoneDialog).setEnabled(true);
            } else {
                PhoneDialog.getOkButton(phoneDialog).setEnabled(false);
            }
        }
    }
}
