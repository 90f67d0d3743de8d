/*
 * Launch screen that gates entry to MainActivity: on a real device with a connection it logs in
 * through UserService in the background, then either continues or asks the user to update. On an
 * emulator, or without a connection after showing a message, the activity just finishes. A
 * successful start stores the logged-in user with this device's IMEI and makes sure the polling
 * alarm is scheduled.
 */
package com.nordavan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.nordavan.data.ApiException;
import com.nordavan.data.ApiTask;
import com.nordavan.data.UserService;
import com.nordavan.model.LoginData;

public class StartActivity extends AppCompatActivity {
    private static final String TAG = "StartActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        if(Utils.isEmulator()){
            finish();
        } else {
            if(Utils.hasConnection(this)){
                Log.d(TAG, "login task");
                (new LoginDataTask(this)).execute();
            } else {
                // The message box is shown and finish is called right after it, without waiting
                // for its button.
                Utils.messageBox(this, R.string.noConnection, R.string.errorTitle, R.string.okDialog, null);
                finish();
            }
        }
    }

    private class LoginDataTask extends ApiTask<LoginData>{
        public LoginDataTask(Context context) {
            super(context);
        }

        @Override
        protected LoginData loadData() throws ApiException {
            return UserService.get(StartActivity.this).login();
        }

        @Override
        protected void done(LoginData data) {
            // Check application version
            String version = "";
            try {
                version = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
            }
            catch(Exception ignored) {
            }
            String latest = data.getVersionName();
            // Only an exact string match with the server's versionName continues; any other value,
            // including a null one from the server, leads to the update prompt.
            if(version.equals(latest)) {
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                data.getUser().setImei(Utils.getImei(StartActivity.this));
                UserService.get(StartActivity.this).setUser(data.getUser());
                // Checked first because setting the repeating alarm again would restart its
                // four-hour cycle from the current time on every launch.
                if(!PollService.isServiceAlarmOn(getApplicationContext()))
                    PollService.setServiceAlarm(getApplicationContext(), true);
                StartActivity.this.startActivity(intent);
                finish();
            } else {
                final String update_url = data.getUpdateUrl();
                Utils.messageBox(StartActivity.this, R.string.updateMessage, R.string.updateTitle, R.string.okDialog, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The update URL is opened with ACTION_VIEW, and the activity finishes
                        // only once the dialog's button is pressed.
                        StartActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update_url)));
                        finish();
                    }
                });

            }
        }
    }
}
