/*
 * Stand-in for a phone's launcher and system: runs the app under Robolectric, its host here, and
 * does the host's part and no more. It starts the stand-in server (StubServer) and points the app
 * at it through the nordavan.url setting, gives the host's telephony a device id, starts
 * StartActivity from the launcher intent, follows it to the activity that it opens and prints what
 * the screens show. Its static helpers are the host's part for the tests too.
 *
 * Run: mvn -q test -Dtest=Launcher
 */
package com.nordavan.stubs;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavan.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private static StubServer server;
    private static PausedExecutorService executor;

    /**
     * Starts the stand-in server once a run, before the app first reads its address, and has the
     * app's AsyncTasks wait for settle().
     */
    public static synchronized void startServer() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("nordavan.url", "http://127.0.0.1:" + server.getPort() + "/");
        }
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Gives the host's telephony a device id, as a phone has one. */
    public static void setDeviceId(String deviceId) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
    }

    /** Runs the app's background tasks and the main thread until both are idle. */
    public static void settle() {
        do {
            shadowOf(getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    /** Starts the activity of an intent the way the system does, and lets it load. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void launch() throws Exception {
        startServer();
        setDeviceId(System.getProperty("device.id", "356938035643809"));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        Activity activity = start(intent);
        System.out.println("== " + activity.getClass().getSimpleName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            printMessages();
            return;
        }
        activity = start(next);
        System.out.println("== " + activity.getClass().getSimpleName());
        ViewPager pager = (ViewPager) activity.findViewById(com.nordavan.R.id.pager);
        for (int page = 0; pager != null && page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            settle();
            System.out.println("-- tab " + pager.getAdapter().getPageTitle(page));
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment.getUserVisibleHint()) {
                    print(fragment.getView());
                }
            }
        }
        printMessages();
    }

    private static void printMessages() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("box: " + shadowOf((AlertDialog) dialog).getTitle() + ": "
                    + shadowOf((AlertDialog) dialog).getMessage());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ListView) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                System.out.println("  row: " + describe(adapter.getView(i, null, (ViewGroup) view)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else {
            System.out.println("  " + describe(view));
        }
    }

    private static String describe(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(i > 0 ? " | " : "").append(describe(((ViewGroup) view).getChildAt(i)));
            }
            return sb.toString();
        }
        if (view instanceof Button) {
            return "[" + ((Button) view).getText() + (view.isEnabled() ? "]" : "] (disabled)");
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        return view instanceof ImageView ? "(image)" : "";
    }
}
