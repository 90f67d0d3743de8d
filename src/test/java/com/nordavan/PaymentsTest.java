package com.nordavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nordavan.data.PaymentService;
import com.nordavan.data.UserService;
import com.nordavan.model.OutItem;
import com.nordavan.model.PaymentMode;
import com.nordavan.model.User;
import com.nordavan.stubs.Launcher;
import com.nordavan.ui.payment.DoneTasksActivity;
import com.nordavan.ui.payment.OutLogActivity;
import com.nordavan.ui.payment.PaymentsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PaymentsTest extends AppTest {
    private MainActivity activity;

    /** Opens the balance tab of the main screen and lets it load. */
    private View balanceTab() throws Exception {
        activity = start(MainActivity.class);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        Launcher.settle();
        return fragment(activity, PaymentsFragment.class).getView();
    }

    /** Clicks a payout button and answers its dialog's edit field; returns the dialog. */
    private AlertDialog payoutDialog(View tab, int buttonId, String tag) {
        click(tab, buttonId);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static boolean okFor(AlertDialog dialog, int editId, String number) {
        ((EditText) dialog.findViewById(editId)).setText(number);
        return dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled();
    }

    private void withdraw(int buttonId, String tag, int editId, String number, int type) throws Exception {
        login();
        earn(0);
        View tab = balanceTab();
        assertEquals("Баланс 5.00р", text(tab, R.id.balance));
        assertTrue(tab.findViewById(buttonId).isEnabled());

        AlertDialog dialog = payoutDialog(tab, buttonId, tag);
        assertTrue(okFor(dialog, editId, number));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.settle();

        assertEquals("0.00", text(tab, R.id.balance));
        assertFalse(tab.findViewById(buttonId).isEnabled());
        assertEquals(app.getString(R.string.withdrawMessage), latestBox());
        OutItem payout = PaymentService.get(app).loadOutItems().get(0);
        assertEquals(type, payout.getType());
        assertEquals(number, payout.getNumber());
        assertEquals(5f, payout.getSum(), 0.001);
        assertEquals(0f, PaymentService.get(app).getBalance(), 0.001);
    }

    @Test
    public void withdrawToPhone() throws Exception {
        withdraw(R.id.withdrawPhone, "PhoneDialog", R.id.phoneText, "+79001234567", 1);
        assertEquals("+79001234567", UserService.get(app).getUser().getPhoneNumber());
    }

    @Test
    public void withdrawToWebmoney() throws Exception {
        withdraw(R.id.withdrawWebmoney, "WebmoneyDialog", R.id.webMoneyText, "R123456789012", 2);
    }

    @Test
    public void withdrawToYandex() throws Exception {
        withdraw(R.id.withdrawYandex, "YandexDailog", R.id.yandexText, "410012345678901", 3);
    }

    @Test
    public void numberChecksEnableOkOnlyForValidNumbers() throws Exception {
        login();
        earn(0);
        View tab = balanceTab();

        AlertDialog phone = payoutDialog(tab, R.id.withdrawPhone, "PhoneDialog");
        assertEquals("+7", ((EditText) phone.findViewById(R.id.phoneText)).getText().toString());
        assertFalse(phone.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertFalse(okFor(phone, R.id.phoneText, "89001234567"));
        assertTrue(okFor(phone, R.id.phoneText, "+790012345678"));
        phone.dismiss();

        AlertDialog webmoney = payoutDialog(tab, R.id.withdrawWebmoney, "WebmoneyDialog");
        assertFalse(webmoney.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertFalse(okFor(webmoney, R.id.webMoneyText, "R1234567890123"));
        assertFalse(okFor(webmoney, R.id.webMoneyText, "Z123456789012"));
        webmoney.dismiss();

        AlertDialog yandex = payoutDialog(tab, R.id.withdrawYandex, "YandexDailog");
        assertEquals("4100", ((EditText) yandex.findViewById(R.id.yandexText)).getText().toString());
        assertFalse(yandex.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertFalse(okFor(yandex, R.id.yandexText, "4100123456"));
        assertTrue(okFor(yandex, R.id.yandexText, "41001234567890123456"));
        assertFalse(okFor(yandex, R.id.yandexText, "410012345678901234567"));
        assertFalse(okFor(yandex, R.id.yandexText, "41011234567"));
    }

    @Test
    public void serverErrorOfYandexPayoutReachesUserAsToast() throws Exception {
        User user = login();
        user.setBalance(5f);
        activity = start(MainActivity.class);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        View tab = fragment(activity, PaymentsFragment.class).getView();

        AlertDialog dialog = payoutDialog(tab, R.id.withdrawYandex, "YandexDailog");
        okFor(dialog, R.id.yandexText, "41001234567");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.settle();

        assertEquals("Недостаточно средств", ShadowToast.getTextOfLatestToast());
        assertTrue(PaymentService.get(app).loadOutItems().isEmpty());
    }

    @Test
    public void doneTasksListShowsProvedTasks() throws Exception {
        login();
        earn(2);
        View tab = balanceTab();
        click(tab, R.id.doneTasksButton);

        DoneTasksActivity done = (DoneTasksActivity) Launcher.start(shadowOf(activity).getNextStartedActivity());
        ListFragment list = fragment(done, ListFragment.class);
        assertEquals(1, list.getListAdapter().getCount());
        View row = list.getListAdapter().getView(0, null, list.getListView());
        assertEquals("Курсы валют", text(row, R.id.taskName));
        assertEquals("7.25", text(row, R.id.taskCost));
    }

    @Test
    public void olderDoneTasksListRefreshesInPlace() throws Exception {
        login();
        earn(2);
        activity = start(MainActivity.class);
        com.nordavan.ui.DoneTasksFragment older = new com.nordavan.ui.DoneTasksFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, older).commitNow();
        older.onFragmentSelected();
        older.onFragmentSelected();
        Launcher.settle();
        ListView list = older.getListView();
        assertEquals(1, list.getCount());
        assertEquals("Курсы валют", text(list.getAdapter().getView(0, null, list), R.id.taskDescription));

        older.onFragmentSelected();
        list.layout(0, 0, 480, 800);
        Launcher.settle();
        assertEquals(1, list.getCount());
    }

    @Test
    public void payoutHistoryShowsTypeNumberAndSum() throws Exception {
        User user = login();
        earn(0);
        user.setPhoneNumber("+79001234567");
        PaymentService.get(app).outMoney(PaymentMode.Phone);
        earn(0);
        user.setYandexNumber("41001234567");
        PaymentService.get(app).outMoney(PaymentMode.Yandex);
        View tab = balanceTab();
        click(tab, R.id.outLogButton);

        OutLogActivity log = (OutLogActivity) Launcher.start(shadowOf(activity).getNextStartedActivity());
        ListFragment list = fragment(log, ListFragment.class);
        String[][] expected = {{"телефон", "+79001234567", "5.00"}, {"yandex", "41001234567", "3.50"}};
        assertEquals(expected.length, list.getListAdapter().getCount());
        assertEquals(expected.length, PaymentService.get(app).getOutItems().size());
        for (int i = 0; i < expected.length; i++) {
            View row = list.getListAdapter().getView(i, null, list.getListView());
            assertEquals(List.of(expected[i]), List.of(text(row, R.id.out_type), text(row, R.id.out_number), text(row, R.id.out_sum)));
        }
    }
}
