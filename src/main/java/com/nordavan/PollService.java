/*
 * Runs a background check for unfinished tasks on a repeating alarm and posts a notification when
 * the server reports any. setServiceAlarm schedules or cancels delivery of an intent to this
 * service, and isServiceAlarmOn tests whether that intent's PendingIntent still exists. On each
 * alarm onHandleIntent skips the run when there is no usable network and otherwise starts
 * ActualTask, which asks TaskService for the flag and builds the same notification PollResponse
 * does.
 */
package com.nordavan;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.nordavan.data.ApiException;
import com.nordavan.data.ApiTask;
import com.nordavan.data.TaskService;

public class PollService extends IntentService {
    private static final String TAG = "PollService";
    /**
     * Milliseconds between polls: 1000 * 60 * 60 * 4 = 14,400,000, four hours, which fits in an
     * int before widening to long.
     */
    private static final long POLL_INTERVAL = 1000 * 60 * 60 * 4;


    public PollService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        // Both the background data setting and an active network are required; otherwise the run
        // ends without contacting the server.
        boolean isNetworkAvailable = cm.getBackgroundDataSetting() &&
                cm.getActiveNetworkInfo() != null;
        if (!isNetworkAvailable) {
            return;
        }
        Log.i(TAG, "Received an intent: " + intent);
        new ActualTask(this).execute();

    }

    public static void setServiceAlarm(Context context, boolean on) {
        Intent i = new Intent(context, PollService.class);
        // Request code 0 and an equal intent here and in isServiceAlarmOn make both calls refer to
        // the same PendingIntent.
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (on) {
            // RTC fires by wall-clock time without waking the device, first at once and then every
            // POLL_INTERVAL; setting it again with the same PendingIntent replaces the earlier
            // schedule.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), POLL_INTERVAL, pi);
        } else {
            alarmManager.cancel(pi);
            // Cancelling the PendingIntent itself, not just the alarm, is what makes
            // isServiceAlarmOn return false afterwards.
            pi.cancel();
        }
    }

    public static boolean isServiceAlarmOn(Context context) {
        Intent i = new Intent(context, PollService.class);
        // FLAG_NO_CREATE returns null instead of creating one, so a non-null result means the
        // PendingIntent made by setServiceAlarm still exists.
        PendingIntent pi = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_NO_CREATE);
        return pi != null;
    }






    private class ActualTask extends ApiTask<Boolean>{

        public ActualTask(Context context) {
            super(context);
        }

        @Override
        protected Boolean loadData() throws ApiException {
            return TaskService.get(PollService.this).getActualTasks();
        }

        @Override
        protected void done(Boolean hasActualTasks) {
            if(hasActualTasks){
                Intent i = new Intent(PollService.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |   Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pi = PendingIntent.getActivity(PollService.this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

                Notification notification = new NotificationCompat.Builder(PollService.this)
                        .setTicker("Невыполненные задания!")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("Telemoney")
                        .setContentText("У вас есть невыполненные задания")
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setVibrate(new long[]{1000, 1000, 1000})
                        .setContentIntent(pi)
                        .setAutoCancel(true)
                        .build();
                NotificationManager notificationManager = (NotificationManager)
                        getSystemService(NOTIFICATION_SERVICE);
                // Same id 0 that PollResponse uses, so an alert from either path replaces one from
                // the other.
                notificationManager.notify(0, notification);
            }
        }
    }

}
