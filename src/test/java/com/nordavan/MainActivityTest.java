/*
 * Tests of the main screen's tabs against the server, each run after a fresh login. They check
 * that only the tab on screen has loaded its data and that a zero balance leaves the three payout
 * buttons disabled. They also check that picking a task opens its detail screen, that returning
 * with RESULT_OK reloads the list, and that a started task appears on the Active tab.
 */
package com.nordavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;

import com.nordavan.data.TaskService;
import com.nordavan.model.Task;
import com.nordavan.stubs.Launcher;
import com.nordavan.ui.ActiveTasksFragment;
import com.nordavan.ui.TasksFragment;
import com.nordavan.ui.payment.PaymentsFragment;
import com.nordavan.ui.taskdetail.TaskDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppTest {

    private static List<String> names(ListFragment fragment) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = fragment.getListAdapter();
        // A fragment that has not loaded has no adapter, so it yields an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((Task) adapter.getItem(i)).getName());
        }
        return names;
    }

    private static void select(MainActivity activity, int page) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page);
        Launcher.settle();
    }

    @Test
    public void tabsLoadTheirDataWhenShownAndPayoutsAreOffAtZeroBalance() throws Exception {
        login();
        MainActivity activity = start(MainActivity.class);

        // The first tab loads through the posted call in MainActivity. The Active tab has not been
        // shown, so it still has no adapter.
        assertEquals(3, names(fragment(activity, TasksFragment.class)).size());
        assertNull(fragment(activity, ActiveTasksFragment.class).getListAdapter());
        select(activity, 2);
        android.view.View balance = fragment(activity, PaymentsFragment.class).getView();
        assertEquals("Баланс 0.00р", text(balance, R.id.balance));
        assertFalse(balance.findViewById(R.id.withdrawPhone).isEnabled());
        assertFalse(balance.findViewById(R.id.withdrawWebmoney).isEnabled());
        assertFalse(balance.findViewById(R.id.withdrawYandex).isEnabled());
    }

    @Test
    public void availableTaskOpensItsDetailAndFinishedDetailReloadsList() throws Exception {
        login();
        MainActivity activity = start(MainActivity.class);
        TasksFragment tasks = fragment(activity, TasksFragment.class);
        // Builds row 1's view straight from the adapter, both to read its texts and to pass it to
        // the item click.
        android.view.View row = tasks.getListAdapter().getView(1, null, tasks.getListView());
        assertEquals("Заметки", text(row, R.id.id_task));
        assertEquals("3.50", text(row, R.id.id_cost));

        tasks.getListView().performItemClick(row, 1, 1);
        // The chosen task reaches the detail screen as JSON in the task_json extra.
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        Task chosen = Task.fromJson(new JSONObject(detail.getStringExtra("task_json")));
        assertEquals("Заметки", chosen.getName());

        // Does on the server what the detail screen would, then returns RESULT_OK. The reloaded
        // list then lacks the started task and keeps the other two.
        TaskService.get(app).taskStart(chosen);
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, null);
        Launcher.settle();
        assertEquals(List.of("Погода на неделю", "Курсы валют"), names(tasks));
    }

    @Test
    public void activeTabListsStartedTasks() throws Exception {
        login();
        // The task at index 2 is started before the activity opens, so the Active tab finds it
        // when it first loads.
        TaskService.get(app).taskStart(TaskService.get(app).loadTasks().get(2));
        MainActivity activity = start(MainActivity.class);

        select(activity, 1);
        assertEquals(List.of("Курсы валют"), names(fragment(activity, ActiveTasksFragment.class)));
    }
}
