/*
 * Collects a phone number for a phone payout. onCreateDialog loads the cached User and builds the
 * view. onStart, which runs once the dialog exists, pre-fills the number and ties the OK button's
 * enabled state to phonePattern as the user types. Confirming stores the number on the User, saves
 * it, and starts a PaymentTask with PaymentMode.Phone that reports to the target fragment.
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

public class PhoneDialog extends DialogFragment {
    private static final String TAG = "PhoneDialog";
    /**
     * Requires a plus followed by at least 11 digits and nothing else, since matches() checks the
     * whole input.
     */
    private static Pattern phonePattern = Pattern.compile("\\+\\d\\d\\d\\d\\d\\d\\d\\d\\d\\d\\d+");

    private Context context;
    private EditText editNumber;
    private Button okButton;
    private User user;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        user = UserService.get(context).getUser();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_phone, null);
        editNumber = (EditText)view.findViewById(R.id.phoneText);

        builder.setView(view);
        builder.setPositiveButton(getString(R.string.okDialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The number is saved before the payout starts, so it is kept whatever the payment
                // call returns.
                user.setPhoneNumber(editNumber.getText().toString());
                UserService.get(context).saveUser();
                // The target fragment must implement this package's OnWithdrawListener, or the
                // cast throws ClassCastException.
                new PaymentTask(context, PaymentMode.Phone, (OnWithdrawListener) getTargetFragment()).execute();
            }
        });

        builder.setNegativeButton(getString(R.string.cancelDialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                PhoneDialog.this.getDialog().cancel();
            }
        });

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        String number = user.getPhoneNumber();
        if (number == null || number.length() == 0) {
            // A missing or empty number is pre-filled with "+7", and the cursor goes to its end.
            number = "+7";
        }
        editNumber.setText(number);
        editNumber.setSelection(number.length());

        AlertDialog dialog = (AlertDialog)getDialog();
        // The positive button exists only after the dialog is shown, which is why this is done in
        // onStart rather than onCreateDialog.
        okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The default "+7" fails the pattern, so OK starts disabled until enough digits are typed.
        if (validateNumber(number)) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }

        editNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Revalidated on each edit; e.g. "+7" followed by ten more digits has 11 digits
                // and enables OK.
                if (validateNumber(charSequence)) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private boolean validateNumber(CharSequence number) {
        return phonePattern.matcher(number).matches();
    }
}
