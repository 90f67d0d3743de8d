/*
 * A base dialog for editing one payout account number. onCreateDialog inflates the subclass's
 * layout and attaches its OK and Cancel listeners. onStart then fills the field with the stored
 * number or the prefix, sets the OK button from the pattern and adds the subclass's watcher. The
 * fields set in these two steps are what the listeners read later.
 */
package com.nordavan.ui.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nordavan.R;
import com.nordavan.data.UserService;
import com.nordavan.model.User;
import com.nordavan.ui.payment.OnWithdrawListener;

import java.util.regex.Pattern;

/**
 * Asks for an account number, checked as it is typed, and sends the payout through api.API. The
 * dialogs give their layout, number rule and listeners; the listeners reach its fields through the
 * static getters.
 */
abstract class AccountDialog extends DialogFragment {
    private final int layout;
    private final int editId;
    private final String prefix;
    /**
     * validateNumber uses matches(), so the pattern must cover the whole text. The prefix alone
     * fails each subclass's pattern, which leaves OK disabled until a full number is typed.
     */
    private final Pattern pattern;

    private Context context;
    private EditText editNumber;
    private Button okButton;
    private User user;

    AccountDialog(int layout, int editId, String prefix, Pattern pattern) {
        this.layout = layout;
        this.editId = editId;
        this.prefix = prefix;
        this.pattern = pattern;
    }

    protected abstract String getNumber(User user);

    protected abstract DialogInterface.OnClickListener okListener();

    protected abstract DialogInterface.OnClickListener cancelListener();

    protected abstract TextWatcher numberWatcher();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        // The user is read once, when the dialog is built, and the OK listeners write the typed
        // number into this same object before sending.
        user = UserService.get(context).getUser();

        View view = getActivity().getLayoutInflater().inflate(layout, null);
        editNumber = (EditText) view.findViewById(editId);

        return new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(getString(R.string.okDialog), okListener())
                .setNegativeButton(getString(R.string.cancelDialog), cancelListener())
                .create();
    }

    @Override
    public void onStart() {
        // DialogFragment shows its dialog in super.onStart(), and an AlertDialog has its buttons
        // only once it is shown, so getButton must come after this call.
        super.onStart();

        // An empty or missing stored number falls back to the prefix. For example, a phone dialog
        // with no saved number opens at "+7" with the cursor after it and OK disabled.
        String number = getNumber(user);
        if (number == null || number.length() == 0) {
            number = prefix;
        }
        editNumber.setText(number);
        editNumber.setSelection(number.length());

        okButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setEnabled(validateNumber(this, number));
        // The watcher is added after setText so that the initial fill does not trigger it; the
        // enabled state for that text is set just above instead.
        editNumber.addTextChangedListener(numberWatcher());
    }

    static EditText getEditNumber(AccountDialog dialog) {
        return dialog.editNumber;
    }

    static User getUser(AccountDialog dialog) {
        return dialog.user;
    }

    static OnWithdrawListener getWithdrawListener(AccountDialog dialog) {
        // The opener must set a target fragment that implements OnWithdrawListener, or this cast
        // fails.
        return (OnWithdrawListener) dialog.getTargetFragment();
    }

    static Context getContext(AccountDialog dialog) {
        return dialog.context;
    }

    static boolean validateNumber(AccountDialog dialog, CharSequence number) {
        return dialog.pattern.matcher(number).matches();
    }

    static Button getOkButton(AccountDialog dialog) {
        return dialog.okButton;
    }
}
