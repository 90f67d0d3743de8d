/*
 * Shows a list of active tasks and opens a detail screen for the tapped one. Loading starts when
 * the host calls onFragmentSelected, or when a detail screen returns RESULT_OK. Either way an
 * ApiTask fetches the list through TaskService and installs a new adapter when it completes. The
 * adapter and the click handler both read the activeTasks field, so rows and clicks refer to the
 * latest load.
 */
package com.nordavan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavan.R;
import com.nordavan.data.ApiException;
import com.nordavan.data.ApiHelper;
import com.nordavan.data.ApiTask;
import com.nordavan.data.TaskService;
import com.nordavan.model.Task;
import com.nordavan.ui.taskdetail.TaskDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;

public class ActiveTasksFragment extends ListFragment implements OnFragmentSelected {

    private List<Task> activeTasks;
    private static final String TAG = "ActiveTasksFragment";
    private Context context;

    @Override
    public void onAttach(Context ctx){
        super.onAttach(ctx);
        // Passed to the load task and the adapter, so onFragmentSelected has to run after
        // onAttach.
        context = ctx;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onFragmentSelected(){
        new ActiveTasksLoadTask(context).execute();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        v.setSelected(true);
        Intent intent = new Intent(getActivity(), TaskDetailActivity.class);

        try {
            // The task reaches the detail screen as a JSON string under "task_json". If
            // serialization fails, the extra is left out and the activity still starts.
            intent.putExtra("task_json", activeTasks.get(position).toJSON().toString());
        } catch (JSONException e) {
        }

        // Request code 1 is what onActivityResult matches before reloading.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            new ActiveTasksLoadTask(context).execute();
        }
    }

    private class ActiveTasksLoadTask extends ApiTask<List<Task>> {

        public ActiveTasksLoadTask(Context context){
            super(context);
        }

        @Override
        protected List<Task> loadData() throws ApiException {
            // Uses the fragment's current context, not the one passed to the constructor.
            return TaskService.get(ActiveTasksFragment.this.getContext()).loadActiveTasks();
        }

        @Override
        protected void done(List<Task> data) {
            activeTasks = data;
            // A fresh adapter is built on each load instead of updating the old one.
            setListAdapter(new TaskAdapter(activeTasks));
        }

    }

    private class TaskAdapter extends ArrayAdapter<Task> {
        TaskAdapter(List<Task> tasks){
            super(context, 0, tasks);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_task, null);
            }

            Task task = activeTasks.get(position);

            TextView taskName = (TextView)convertView.findViewById(R.id.id_task);
            taskName.setText(task.getName());

            ImageView imageView = (ImageView)convertView.findViewById(R.id.id_image);
            // The image path is appended to ApiHelper.BASE_URL to form the URL that Picasso loads
            // into the row.
            Picasso.with(getActivity()).load(ApiHelper.BASE_URL + task.getImage()).into(imageView);

            TextView taskCost = (TextView)convertView.findViewById(R.id.id_cost);
            // Two decimals, so 1.5 shows as "1.50". The separator follows the default locale.
            taskCost.setText(String.format("%.2f", task.getCost()));

            return convertView;
        }
    }

}
