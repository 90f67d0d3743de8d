/*
 * Shows one task's name, cost, description and image, parsed from a JSON string, and lets the user
 * install its app and then claim completion. The install button asks the server to start the task
 * through StartTask, which stores the returned hash on the task, and opens the task's link. The
 * check button launches the installed app, builds an MD5 proof from that hash plus a pass phrase,
 * and sends it with DoneTask. The returned balance is then saved and the activity finishes. The
 * task JSON travels through the fragment arguments and the saved state, so the task is rebuilt
 * when the fragment is recreated.
 */
package com.nordavan.ui.taskdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordavan.R;
import com.nordavan.Utils;
import com.nordavan.data.ApiException;
import com.nordavan.data.ApiHelper;
import com.nordavan.data.ApiTask;
import com.nordavan.data.TaskService;
import com.nordavan.data.UserService;
import com.nordavan.model.Task;
import com.squareup.picasso.Picasso;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailFragment extends Fragment {
    public static final String EXTRA_TASK = "task_json";
    private static final String TAG = TaskDetailActivity.class.getSimpleName();
    private Button installBtn;
    private Button checkInstalledAndRunBtn;
    private Task task;
    private Context context;

    /**
     * Appended to the task hash before hashing to form the completion proof.
     */
    private static final String PASS_PHRASE = "<PASS_PHRASE>";

    /**
     * The JSON string goes into the arguments so it is still available when the system recreates
     * the fragment.
     */
    public static Fragment newInstance(String taskStr) {

        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_TASK, taskStr);

        TaskDetailFragment fragment = new TaskDetailFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String taskStr;
        // Saved state, when present, holds the task as written by onSaveInstanceState through
        // toJSON, while the arguments keep the JSON given at creation.
        if (savedInstanceState == null) {
            taskStr = getArguments().getString(EXTRA_TASK);
        }
        else
            taskStr = savedInstanceState.getString(EXTRA_TASK);

        try {
            // A JSONException is swallowed here, which leaves task unset.
            task = Task.fromJson(new JSONObject(taskStr));

        } catch (JSONException e) {
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Uses the same key that onCreate reads back.
            outState.putString(EXTRA_TASK, task.toJSON().toString());
        } catch (JSONException e) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taskdetail, container, false);
        ((TextView)view.findViewById(R.id.taskName)).setText(task.getName());
        ((TextView)view.findViewById(R.id.taskCost)).setText(String.format("%.2fр.", task.getCost()));
        ((TextView)view.findViewById(R.id.taskDescription)).setText(task.getDesc());
        // The task's image path is relative and is appended to the API base URL.
        Picasso.with(context)
                .load(ApiHelper.BASE_URL + task.getImage())
                .into((ImageView)view.findViewById(R.id.image));

        installBtn = (Button) view.findViewById(R.id.installAppButton);
        checkInstalledAndRunBtn = (Button) view.findViewById(R.id.checkInstalledAndRun);

        initButtons();

        return view;
    }

    private void initButtons() {
        installBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An already installed app only gets a toast, and the task is not started.
                if (Utils.isPackageInstalled(context, task.getPackageName())) {
                    Toast.makeText(context, R.string.appInstalled, Toast.LENGTH_SHORT).show();
                } else {
                    // StartTask runs asynchronously, so the link opens without waiting for the
                    // server's hash. Setting RESULT_OK tells the caller that the task was acted
                    // on.
                    new StartTask(context).execute();
                    TaskDetailFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(task.getLink())));
                    TaskDetailFragment.this.getActivity().setResult(Activity.RESULT_OK);
                }
            }
        });

        checkInstalledAndRunBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isPackageInstalled(context, task.getPackageName())) {
                    // The app is launched before the proof is computed and sent.
                    Utils.startApplication(context, task.getPackageName());
                    // Completion proof: MD5 of the task hash followed by the pass phrase
                    String hash;
                    try {
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        md.reset();
                        // The bytes use the default charset. If no hash has been stored yet,
                        // string concatenation puts the text "null" in its place.
                        md.update((task.getHash() + PASS_PHRASE).getBytes());
                        // Signum 1 makes the digest a non-negative number, and %032x left-pads
                        // with zeros so the hex is always 32 characters, even when the digest
                        // starts with a zero byte.
                        BigInteger bigInteger = new BigInteger(1, md.digest());
                        hash = String.format("%032x", bigInteger);
                    } catch (NoSuchAlgorithmException ex) {
                        // Returning here means no completion request is sent and no result is set.
                        Toast.makeText(context, "Алгоритм не поддерживается", Toast.LENGTH_LONG).show();
                        return;
                    }
                    new DoneTask(context, hash).execute();
                    TaskDetailFragment.this.getActivity().setResult(Activity.RESULT_OK);
                } else {
                    Toast.makeText(context, R.string.appNotInstalled, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Reports completion with the proof hash; the server answers with the user's new balance.
     */
    private class DoneTask extends ApiTask<Float> {
        private String hash;

        public DoneTask(Context context, String hash) {
            super(context);
            this.hash = hash;
        }

        @Override
        protected Float loadData() throws ApiException {
            return TaskService.get(TaskDetailFragment.this.context).taskDone(task, hash);
        }

        @Override
        protected void done(Float data) {
            // The server's balance replaces the stored one and is persisted, then the activity
            // closes and returns the RESULT_OK set by the click handler.
            UserService.get(TaskDetailFragment.this.context).getUser().setBalance(data);
            UserService.get(TaskDetailFragment.this.context).saveUser();
            getActivity().finish();
        }
    }

    /**
     * Registers the task start; the server returns the hash that the later completion proof is
     * built from, so install must precede the check.
     */
    private class StartTask extends ApiTask<String> {
        StartTask(Context context) {
            super(context);
        }

        @Override
        protected String loadData() throws ApiException {
            return TaskService.get(TaskDetailFragment.this.context).taskStart(task);
        }

        @Override
        protected void done(String data) {
            task.setHash(data);
        }
    }
}
