/*
 * The base for Robolectric tests. Before each test it starts the server and clears the static
 * instances of the three data services, so each is rebuilt for this test's application. It also
 * gives the device a random id. The helpers drive the services the way the screens do, start
 * activities through Launcher, and read views and dialogs. click() follows each click with
 * Launcher.settle() before the test checks anything.
 */
package com.nordavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.nordavan.data.PaymentService;
import com.nordavan.data.TaskService;
import com.nordavan.data.UserService;
import com.nordavan.model.Task;
import com.nordavan.model.User;
import com.nordavan.stubs.Launcher;
import com.nordavan.ui.taskdetail.TaskDetailFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

/** Host for the tests: the stand-in server, a fresh app state and a user of a new device. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void setUpHost() throws Exception {
        Launcher.startServer();
        // The services keep their singletons in these static fields; clearing them stops one
        // test's state from reaching the next.
        ReflectionHelpers.setStaticField(UserService.class, "userService", null);
        ReflectionHelpers.setStaticField(TaskService.class, "taskService", null);
        ReflectionHelpers.setStaticField(PaymentService.class, "paymentService", null);
        app = RuntimeEnvironment.getApplication();
        // A random id for each test keeps the devices of different tests apart.
        Launcher.setDeviceId(UUID.randomUUID().toString());
    }

    /** Logs this device in and saves its user, as StartActivity does. */
    protected User login() throws Exception {
        User user = UserService.get(app).login().getUser();
        // The imei is set on the user before it is saved, because API sends it with every request.
        user.setImei(Utils.getImei(app));
        UserService.get(app).setUser(user);
        return user;
    }

    /** Starts and proves the available task at index on the server, as the detail screen does. */
    protected Task earn(int index) throws Exception {
        Task task = TaskService.get(app).loadTasks().get(index);
        // The order matters: taskStart returns the hash that proof needs, and taskDone then
        // reports the task with that proof.
        TaskService.get(app).taskDone(task, proof(TaskService.get(app).taskStart(task)));
        return task;
    }

    /** The completion proof of a started task's hash: 32 hex digits of MD5(hash + pass phrase). */
    protected static String proof(String hash) throws Exception {
        // The private constant is read by reflection so that the tests use the same phrase as the
        // app.
        String passPhrase = ReflectionHelpers.getStaticField(TaskDetailFragment.class, "PASS_PHRASE");
        byte[] digest = MessageDigest.getInstance("MD5").digest((hash + passPhrase).getBytes());
        // BigInteger(1, ...) reads the digest as positive, and %032x pads with zeros, so a digest
        // starting with byte 0x0a keeps its leading "0".
        return String.format("%032x", new BigInteger(1, digest));
    }

    protected <T extends Activity> T start(Class<T> type) throws Exception {
        return type.cast(Launcher.start(new Intent(app, type)));
    }

    protected static <F> F fragment(Activity activity, Class<F> type) {
        // Returns the first attached fragment of the type; if there is none, the AssertionError
        // below fails the test.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        Launcher.settle();
    }

    protected String latestBox() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog was shown or when the latest one is closed.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }
}
