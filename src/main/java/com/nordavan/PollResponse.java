/*
 * Turns a polling reply into a user alert: when the reply's tasks array is non-empty it posts a
 * notification that reopens MainActivity, and errors are only logged. The PollService given at
 * construction serves as the Context for the intent, the notification builder and the system
 * service lookup.
 */
package com.nordavan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.nordavan.api.AsyncResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PollResponse implements AsyncResponse {

    final PollService service;

    PollResponse(PollService service){
        this.service = service;
    }

    @Override
    public void success(JSONObject response) throws JSONException {
        // A reply without a tasks array throws JSONException here, which APITask's onPostExecute
        // catches and turns into a call to error instead.
        JSONArray tasks = response.getJSONArray("tasks");
        Log.v("PollService", "length=" + tasks.length());
        if(tasks.length() != 0){
            Intent i = new Intent(service, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings a running MainActivity to the front instead of
            // stacking a new copy.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |   Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pi = PendingIntent.getActivity(service, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

            Notification notification = new NotificationCompat.Builder(service)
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
                    service.getSystemService(service.NOTIFICATION_SERVICE);
            // Fixed id 0, so a newer alert replaces one still showing rather than adding another.
            notificationManager.notify(0, notification);

        }
    }

    @Override
    public void error(String message) {
        Log.v("PollService", message);
    }
}
