/*
 * Payout screen that shows the balance, three withdrawal buttons that open input dialogs, and two
 * buttons that open the done-tasks and out-log screens. It starts from the cached User loaded in
 * onCreate, then refreshes the balance through GetBalanceTask each time onFragmentSelected is
 * called. Each dialog gets this fragment as its target with request code 1. PhoneDialog casts that
 * target to OnWithdrawListener, so a phone payout reports back through onWithdraw. Only the three
 * withdrawal buttons follow the balance; the done-tasks and out-log buttons stay enabled.
 */
package com.nordavan.ui.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nordavan.R;
import com.nordavan.Utils;
import com.nordavan.data.ApiException;
import com.nordavan.data.ApiTask;
import com.nordavan.data.PaymentService;
import com.nordavan.data.UserService;
import com.nordavan.model.PaymentMode;
import com.nordavan.model.User;
import com.nordavan.ui.OnFragmentSelected;
import com.nordavan.ui.account.YandexDialog;

public class PaymentsFragment extends Fragment implements OnWithdrawListener, OnFragmentSelected {
    private static final String TAG = "PaymentsFragment";

    private Context context;
    private TextView balanceTextView;
    private Button phoneButton;
    private Button webmoneyButton;
    private Button yandexButton;
    private Button doneTasksButton;
    private Button outLogButton;
    private User user;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached user from UserService; onCreateView reads its balance, so this must run first.
        user = UserService.get(context).getUser();
    }

    @Override
    public void onFragmentSelected() {
        // Fetches the live balance; done writes to views created in onCreateView, so this should
        // only be called once the view exists.
        new GetBalanceTask(context).execute();
    }

    private class GetBalanceTask extends ApiTask<Float> {

        public GetBalanceTask(Context context) {
            super(context);
        }

        @Override
        protected Float loadData() throws ApiException {
            return PaymentService.get(PaymentsFragment.this.context).getBalance();
        }

        @Override
        protected void done(Float data) {
            // A balance of 0 or less disables the withdrawal buttons; e.g. 15.5 enables them and
            // shows "Баланс 15.50р".
            enableButtons(data > 0);
            balanceTextView.setText(String.format("Баланс %.2fр", data));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payments, container, false);

        balanceTextView = (TextView)v.findViewById(R.id.balance);
        balanceTextView.setText(String.format("Баланс %.2fр", user.getBalance()));

        phoneButton = (Button)v.findViewById(R.id.withdrawPhone);
        // A null transformation shows the label text as written instead of any theme-applied
        // transformation such as all caps.
        phoneButton.setTransformationMethod(null);
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneDialog dialog = new PhoneDialog();
                // The target fragment lets the dialog reach this fragment as its
                // OnWithdrawListener callback.
                dialog.setTargetFragment(PaymentsFragment.this, 1);
                dialog.show(getFragmentManager(), "PhoneDialog");
            }
        });

        webmoneyButton = (Button)v.findViewById(R.id.withdrawWebmoney);
        webmoneyButton.setTransformationMethod(null);
        webmoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebmoneyDialog dialog = new WebmoneyDialog();
                dialog.setTargetFragment(PaymentsFragment.this, 1);
                dialog.show(getFragmentManager(), "WebmoneyDialog");
            }
        });

        yandexButton = (Button)v.findViewById(R.id.withdrawYandex);
        yandexButton.setTransformationMethod(null);
        yandexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YandexDialog dialog = new YandexDialog();
                dialog.setTargetFragment(PaymentsFragment.this, 1);
                dialog.show(getFragmentManager(), "YandexDailog");
            }
        });

        doneTasksButton = (Button)v.findViewById(R.id.doneTasksButton);
        doneTasksButton.setTransformationMethod(null);
        doneTasksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the completed-tasks list in its own activity.
                Intent intent = new Intent(context, DoneTasksActivity.class);
                startActivity(intent);
            }
        });

        outLogButton = (Button)v.findViewById(R.id.outLogButton);
        outLogButton.setTransformationMethod(null);
        outLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OutLogActivity.class);
                startActivity(intent);
            }
        });

        // The initial state comes from the cached balance until GetBalanceTask replaces it.
        enableButtons(user.getBalance() > 0);

        return v;
    }

    /**
     * Touches only the three withdrawal buttons.
     */
    private void enableButtons(boolean enable) {
        phoneButton.setEnabled(enable);
        webmoneyButton.setEnabled(enable);
        yandexButton.setEnabled(enable);
    }

    @Override
    public void onWithdraw(PaymentMode mode) {
        // After a payout the screen treats the balance as empty: buttons off and 0.00 shown,
        // without querying the server; a later onFragmentSelected reloads the real value.
        enableButtons(false);
        balanceTextView.setText(String.format("%.2f", 0f));
        Utils.messageBox(getActivity(), R.string.withdrawMessage, R.string.withdrawTitle, R.string.okDialog, null);
    }
}
