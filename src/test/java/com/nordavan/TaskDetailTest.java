package com.nordavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.nordavan.data.TaskService;
import com.nordavan.data.UserService;
import com.nordavan.model.Task;
import com.nordavan.stubs.Launcher;
import com.nordavan.ui.taskdetail.TaskDetailActivity;
import com.nordavan.ui.taskdetail.TaskDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TaskDetailTest extends AppTest {

    private TaskDetailActivity open(Task task) throws Exception {
        Intent intent = new Intent(app, TaskDetailActivity.class)
                .putExtra(TaskDetailFragment.EXTRA_TASK, task.toJSON().toString());
        return (TaskDetailActivity) Launcher.start(intent);
    }

    /** Installs the task's app on the host, with the launcher activity that a phone would have. */
    private ComponentName install(Task task) {
        PackageInfo info = new PackageInfo();
        info.packageName = task.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = task.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(task.getPackageName(), task.getPackageName() + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        return main;
    }

    @Test
    public void installStartsTaskThenCheckAndRunProvesItAndSavesBalance() throws Exception {
        login();
        Task task = TaskService.get(app).loadTasks().get(0);
        TaskDetailActivity activity = open(task);
        View view = activity.findViewById(R.id.taskName).getRootView();
        assertEquals("Погода на неделю", text(view, R.id.taskName));
        assertEquals("5.00р.", text(view, R.id.taskCost));
        assertEquals(task.getDesc(), text(view, R.id.taskDescription));

        click(view, R.id.installAppButton);
        assertEquals(task.getLink(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Погода на неделю", TaskService.get(app).loadActiveTasks().get(0).getName());

        ComponentName main = install(task);
        click(view, R.id.checkInstalledAndRun);
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
        assertEquals(5f, UserService.get(app).getUser().getBalance(), 0.001);
        assertEquals("Погода на неделю", TaskService.get(app).loadDoneTasks().get(0).getName());
    }

    @Test
    public void buttonsSayWhetherTheAppIsInstalled() throws Exception {
        login();
        Task task = TaskService.get(app).loadTasks().get(1);
        TaskDetailActivity activity = open(task);
        View view = activity.findViewById(R.id.taskName).getRootView();

        click(view, R.id.checkInstalledAndRun);
        assertEquals(app.getString(R.string.appNotInstalled), ShadowToast.getTextOfLatestToast());
        install(task);
        click(view, R.id.installAppButton);
        assertEquals(app.getString(R.string.appInstalled), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(TaskService.get(app).loadActiveTasks().isEmpty());
    }

    @Test
    public void proofWhoseDigestStartsWithZeroIsAccepted() throws Exception {
        login();
        Task task = TaskService.get(app).loadTasks().get(1);
        do {
            task.setHash(TaskService.get(app).taskStart(task));
        } while (!proof(task.getHash()).startsWith("0"));
        TaskDetailActivity activity = open(task);
        install(task);
        click(activity.findViewById(R.id.taskName).getRootView(), R.id.checkInstalledAndRun);
        assertTrue(activity.isFinishing());
        assertEquals(3.5f, UserService.get(app).getUser().getBalance(), 0.001);
    }
}
