package com.nordavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.nordavan.data.TaskService;
import com.nordavan.stubs.Launcher;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class PollServiceTest extends AppTest {

    /** Runs one poll as the alarm does, on a host whose background data is on as on a phone. */
    private List<Notification> poll(boolean network) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setBackgroundDataSetting(true);
        if (!network) {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        PollService service = Robolectric.buildService(PollService.class).create().get();
        service.onHandleIntent(new Intent(app, PollService.class));
        Launcher.settle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void unfinishedTaskPostsNotificationOpeningMainScreen() throws Exception {
        login();
        TaskService.get(app).taskStart(TaskService.get(app).loadTasks().get(0));

        List<Notification> notifications = poll(true);
        assertEquals(1, notifications.size());
        Intent open = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void nothingIsPostedWithoutNetworkOrUnfinishedTask() throws Exception {
        login();
        earn(0);
        assertTrue(poll(true).isEmpty());

        TaskService.get(app).taskStart(TaskService.get(app).loadTasks().get(0));
        assertTrue(poll(false).isEmpty());
    }
}
