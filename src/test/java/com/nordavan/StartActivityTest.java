package com.nordavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.nordavan.model.User;
import com.nordavan.stubs.Launcher;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

public class StartActivityTest extends AppTest {

    @Test
    public void loginOpensMainScreenSavesUserAndSetsPollAlarm() throws Exception {
        StartActivity activity = start(StartActivity.class);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        String saved = PreferenceManager.getDefaultSharedPreferences(app).getString("user_json", "");
        assertEquals(Utils.getImei(app), User.fromJSON(new JSONObject(saved)).getImei());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(PollService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(4 * 60 * 60 * 1000, alarm.interval);
    }

    @Test
    public void emulatorIsTurnedAway() throws Exception {
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:9/PSR1/123:userdebug/test-keys");
        StartActivity activity = start(StartActivity.class);

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void noConnectionShowsErrorBoxAndFinishes() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StartActivity activity = start(StartActivity.class);

        assertEquals(app.getString(R.string.noConnection), latestBox());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anotherVersionShowsUpdateBoxWhoseOkOpensUpdateAddress() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        StartActivity activity = start(StartActivity.class);

        assertEquals(app.getString(R.string.updateMessage), latestBox());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.settle();
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("market://details?id=com.nordavan", update.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverErrorReachesUserAsToast() throws Exception {
        Launcher.setDeviceId("");
        StartActivity activity = start(StartActivity.class);

        assertEquals("Не указан идентификатор устройства", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
