/*
 * Lets the user enter a WebMoney purse number, keeps the OK button disabled until the text matches
 * the expected format, then saves the number on the current user and starts a WebMoney payment
 * task. onCreateDialog loads the user and builds the view. onStart, which runs once the dialog
 * exists, fills the field and wires live validation, and it relies on the user and editNumber
 * fields set during creation. The target fragment must implement OnWithdrawListener, because it is
 * cast to that type when OK is pressed.
 */
package com.nordavan.ui.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nordavan.R;
import com.nordavan.data.UserService;
import com.nordavan.model.PaymentMode;
import com.nordavan.model.User;

import java.util.regex.Pattern;

public class WebmoneyDialog extends DialogFragment {

    private static final String LOG_TAG = "PhoneDialog";
    /**
     * The letter R followed by exactly twelve digits. matches() tests the whole string, so
     * "R123456789012" passes, while "R12345" or a trailing space fails.
     */
    private static Pattern webmoneyPattern = Pattern.compile("R\\d\\d\\d\\d\\d\\d\\d\\d\\d\\d\\d\\d");
    private EditText editNumber;
    private Button okButton;
    private User user;
    private Context context;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a field because the button listeners use it after this method returns.
        context = getActivity();
        user = UserService.get(context).getUser();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);


        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_webmoney, null);
        editNumber = (EditText) view.findViewById(R.id.webMoneyText);
        builder.setView(view);

        builder.setPositiveButton(getString(R.string.okDialog), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Whatever the field holds is saved; the OK button can only be pressed while that
                // text matches the pattern.
                user.setWebmoneyNumber(editNumber.getText().toString());
                UserService.get(context).saveUser();

                // The target fragment receives the payment outcome, so it must implement
                // OnWithdrawListener or this cast throws.
                new PaymentTask(context, PaymentMode.WebMoney, (OnWithdrawListener)getTargetFragment())
                        .execute();

            }
        });

        builder.setNegativeButton(getString(R.string.cancelDialog), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                WebmoneyDialog.this.getDialog().cancel();
            }
        });

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        String webmoneyNumber = user.getWebmoneyNumber();
        // An empty or missing number is prefilled with "R" so the user only types digits; a lone
        // "R" fails validation, so OK starts disabled.
        if (webmoneyNumber == null || webmoneyNumber.length() == 0) {
            webmoneyNumber = "R";
        }

        editNumber.setText(webmoneyNumber);
        // Puts the cursor after the existing text so typing appends digits.
        editNumber.setSelection(webmoneyNumber.length());

        // AlertDialog creates its buttons only when the dialog is shown, so this lookup belongs
        // here and not in onCreateDialog.
        okButton = ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        if (validateNumber(webmoneyNumber)) {
            okButton.setEnabled(true);
        }
        else {
            okButton.setEnabled(false);
        }

        editNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is revalidated on every edit, so OK turns on only at
                // exactly twelve digits after the R.
                if (validateNumber(s)) {
                    okButton.setEnabled(true);
                }
                else {
                    okButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private boolean validateNumber(CharSequence number) {
        return webmoneyPattern.matcher(number).matches();
    }
}
