/*
 * A payout dialog for a Yandex account number, built on AccountDialog with the "4100" prefix and a
 * length-range pattern. The static nested listeners each carry this dialog. On OK the field's text
 * becomes the user's Yandex number and a Yandex payout is requested. A successful reply goes to
 * the target fragment, and a failure shows its message in a toast. OK stays enabled only while the
 * text matches.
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

public class YandexDialog extends AccountDialog {

    public YandexDialog() {
        // The number must be "4100" plus 7 to 16 more digits, 11 to 20 digits in all. "4100" with
        // seven digits after it passes, and with six it fails.
        super(R.layout.dialog_yandex, R.id.yandexText, "4100", Pattern.compile("4100\\d{7,16}"));
    }

    @Override
    protected String getNumber(User user) {
        return user.getYandexNumber();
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
        final YandexDialog yandexDialog;

        OkListener(YandexDialog yandexDialog) {
            this.yandexDialog = yandexDialog;
        }

        public void onClick(DialogInterface dialog, int id) {
            // This must come before outMoney, which reads the Yandex number from the user object.
            YandexDialog.getUser(yandexDialog).setYandexNumber(YandexDialog.getEditNumber(yandexDialog).getText().toString());
            API.outMoney(YandexDialog.getUser(yandexDialog), PaymentMode.Yandex, null, new WithdrawResponse(this));
        }
    }

    /**
     * Refers back through the OK listener to the dialog, for its context and target fragment.
     */
    static class WithdrawResponse implements AsyncResponse {
        final OkListener clickListener;

        WithdrawResponse(OkListener clickListener) {
            this.clickListener = clickListener;
        }

        public void error(String message) {
            // The server's error text is shown directly.
            Toast.makeText(YandexDialog.getContext(clickListener.yandexDialog), message, Toast.LENGTH_LONG).show();
        }

        public void success(JSONObject response) throws JSONException {
            // Reports PaymentMode.Yandex to the target fragment's OnWithdrawListener without
            // reading the reply.
            YandexDialog.getWithdrawListener(clickListener.yandexDialog).onWithdraw(PaymentMode.Yandex);
        }
    }

    static class CancelListener implements DialogInterface.OnClickListener {
        final YandexDialog yandexDialog;

        CancelListener(YandexDialog yandexDialog) {
            this.yandexDialog = yandexDialog;
        }

        public void onClick(DialogInterface dialog, int id) {
            // cancel() dismisses the dialog and invokes any cancel listener.
            yandexDialog.getDialog().cancel();
        }
    }

    static class NumberWatcher implements TextWatcher {
        final YandexDialog yandexDialog;

        NumberWatcher(YandexDialog yandexDialog) {
            this.yandexDialog = yandexDialog;
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This is re-run on each keystroke. Once the digits after "4100" pass sixteen, or drop
            // below seven, OK turns off.
            if (YandexDialog.validateNumber(yandexDialog, s)) {
                YandexDialog.getOkButton(yandexDialog).setEnabled(true);
            } else {
                YandexDialog.getOkButton(yandexDialog).setEnabled(false);
            }
        }
    }
}
