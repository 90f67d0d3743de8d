/*
 * A WebMoney payout dialog built on AccountDialog, supplying its layout, the "R" prefix and a
 * fixed-length pattern. Each static nested listener keeps a reference to this dialog. OK writes
 * the typed number into the user's WebMoney field and then requests a WebMoney payout. The target
 * fragment hears of success, and a server error appears as a long toast. The watcher keeps OK
 * enabled only while the field holds a complete number.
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

public class WebmoneyDialog extends AccountDialog {

    public WebmoneyDialog() {
        // The text must be "R" followed by exactly twelve digits. "R" alone fails, and so does a
        // thirteenth digit, since matches() takes the whole text.
        super(R.layout.dialog_webmoney, R.id.webMoneyText, "R", Pattern.compile("R\\d\\d\\d\\d\\d\\d\\d\\d\\d\\d\\d\\d"));
    }

    @Override
    protected String getNumber(User user) {
        return user.getWebmoneyNumber();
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
        final WebmoneyDialog webmoneyDialog;

        OkListener(WebmoneyDialog webmoneyDialog) {
            this.webmoneyDialog = webmoneyDialog;
        }

        public void onClick(DialogInterface dialog, int id) {
            // The field's text goes onto the user before the request, since outMoney takes the
            // WebMoney number from the user.
            WebmoneyDialog.getUser(webmoneyDialog).setWebmoneyNumber(WebmoneyDialog.getEditNumber(webmoneyDialog).getText().toString());
            API.outMoney(WebmoneyDialog.getUser(webmoneyDialog), PaymentMode.WebMoney, null, new WithdrawResponse(this));
        }
    }

    /**
     * Keeps the OK listener so that it can reach the dialog's context and target fragment.
     */
    static class WithdrawResponse implements AsyncResponse {
        final OkListener clickListener;

        WithdrawResponse(OkListener clickListener) {
            this.clickListener = clickListener;
        }

        public void error(String message) {
            // The server's error text is shown unchanged.
            Toast.makeText(WebmoneyDialog.getContext(clickListener.webmoneyDialog), message, Toast.LENGTH_LONG).show();
        }

        public void success(JSONObject response) throws JSONException {
            // Tells the target fragment's OnWithdrawListener that the WebMoney request succeeded;
            // the JSON body is ignored.
            WebmoneyDialog.getWithdrawListener(clickListener.webmoneyDialog).onWithdraw(PaymentMode.WebMoney);
        }
    }

    static class CancelListener implements DialogInterface.OnClickListener {
        final WebmoneyDialog webmoneyDialog;

        CancelListener(WebmoneyDialog webmoneyDialog) {
            this.webmoneyDialog = webmoneyDialog;
        }

        public void onClick(DialogInterface dialog, int id) {
            // Dialog.cancel() closes the dialog and runs any cancel listener attached to it.
            webmoneyDialog.getDialog().cancel();
        }
    }

    static class NumberWatcher implements TextWatcher {
        final WebmoneyDialog webmoneyDialog;

        NumberWatcher(WebmoneyDialog webmoneyDialog) {
            this.webmoneyDialog = webmoneyDialog;
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This is checked after every change: twelve digits after "R" enable OK, and typing
            // one more disables it again.
            if (WebmoneyDialog.validateNumber(webmoneyDialog, s)) {
                WebmoneyDialog.getOkButton(webmoneyDialog).setEnabled(true);
            } else {
                WebmoneyDialog.getOkButton(webmoneyDialog).setEnabled(false);
            }
        }
    }
}
