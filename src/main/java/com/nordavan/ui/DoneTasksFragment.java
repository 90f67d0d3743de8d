/*
 * Lists the tasks the current user has completed. Each onFragmentSelected call sends a request
 * through API.getDoneTasks for the user held by UserService. The callback rebuilds the shared
 * doneTasks list from the response's "tasks" array and attaches the single adapter created in
 * onCreate. Rows are drawn with the task-detail layout rather than a list-item layout.
 */
package com.nordavan.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordavan.R;
import com.nordavan.api.API;
import com.nordavan.api.AsyncResponse;
import com.nordavan.data.ApiHelper;
import com.nordavan.data.UserService;
import com.nordavan.model.Task;
import com.nordavan.model.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoneTasksFragment extends ListFragment implements OnFragmentSelected {

    /**
     * Created once and refilled in place, so the adapter built over it in onCreate sees the
     * current rows.
     */
    private ArrayList<Task> doneTasks = new ArrayList<>();
    private TaskAdapter taskAdapter;
    private static final String TAG = "DoneTasksFragment";

    private Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskAdapter = new TaskAdapter(doneTasks);
        // The context is set here, so refresh must not run before onCreate.
        context = getActivity();
    }

    @Override
    public void onFragmentSelected(){
        refresh();
    }

    private void refresh() {
        User user = UserService.get(context).getUser();

        API.getDoneTasks(user, context, new AsyncResponse(){

            @Override
            public void success(JSONObject response) throws JSONException {
                // A response without a "tasks" array throws JSONException here, before the list is
                // cleared.
                JSONArray json = response.getJSONArray("tasks");
                // The list is cleared when the answer comes, so that repeated or overlapping
                // selections do not add duplicate rows. It keeps its rows if the request fails.
                doneTasks.clear();
                for (int i = 0; i < json.length(); i++) {
                    doneTasks.add(Task.fromJson(json.getJSONObject(i)));
                }
                // The same adapter object is set again after each refill, so the list redraws from
                // the updated rows.
                setListAdapter(taskAdapter);
            }

            @Override
            public void error(String error){
                // Errors are only shown as a short toast, and the list keeps the rows it had.
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class TaskAdapter extends ArrayAdapter<Task> {

        TaskAdapter(List<Task> tasks){
            // The layout id passed to super is not used for drawing, because getView inflates its
            // own view.
            super(getActivity(), R.layout.fragment_taskdetail, tasks);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_taskdetail, null);
            }

            // Reads the shared list directly, which is the same list the adapter wraps.
            Task task = doneTasks.get(position);

            TextView taskName = (TextView)convertView.findViewById(R.id.taskDescription);
            taskName.setText(task.getName());

            ImageView imageView = (ImageView)convertView.findViewById(R.id.image);
            Picasso.with(getActivity()).load(ApiHelper.BASE_URL + task.getImage()).into(imageView);

            // The cost goes into the installAppButton view of that layout, formatted with two
            // decimals.
            TextView taskCost = (TextView)convertView.findViewById(R.id.installAppButton);
            taskCost.setText(String.format("%.2f", task.getCost()));

            return convertView;
        }
    }
}
