/*
 * Shows tasks loaded through TaskService.loadTasks and opens a detail screen for the tapped one.
 * Data loads when onFragmentSelected is called, or when a detail screen returns RESULT_OK for
 * request code 1. Both paths run a TasksLoadTask, which replaces the adapter when done. The tasks
 * field is shared by the adapter and the click handler, so positions map to the most recently
 * loaded list.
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

public class TasksFragment extends ListFragment implements OnFragmentSelected {

    private List<Task> tasks;
    private static String TAG = "TasksFragment";
    private Context context;

    @Override
    public void onAttach(Context ctx){
        super.onAttach(ctx);
        // Used for the load task, the intent and the adapter, so onFragmentSelected has to come
        // after onAttach.
        context = ctx;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onFragmentSelected() {
        new TasksLoadTask(context).execute();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        v.setSelected(true);

        Intent intent = new Intent(context, TaskDetailActivity.class);

        try {
            // Serialized to JSON under "task_json". On a JSONException the extra is missing, but
            // the detail screen still opens.
            intent.putExtra("task_json", tasks.get(position).toJSON().toString());
        } catch (JSONException e) {

        }

        // Request code 1 is what onActivityResult checks before reloading.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            new TasksLoadTask(context).execute();
        }
    }

    private class TasksLoadTask extends ApiTask<List<Task>> {

        TasksLoadTask(Context context){
            super(context);
        }

        @Override
        protected List<Task> loadData() throws ApiException {
            // Uses the context stored in onAttach, unlike the active-task list, which asks the
            // fragment for its current one.
            return  TaskService.get(TasksFragment.this.context).loadTasks();
        }

        @Override
        protected void done(List<Task> data) {
            tasks = data;
            // The loaded list replaces the field before a new adapter wraps it, which keeps
            // getView and clicks in step.
            setListAdapter(new TaskAdapter(tasks));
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

            Task task = tasks.get(position);

            TextView taskName = (TextView)convertView.findViewById(R.id.id_task);
            taskName.setText(task.getName());

            ImageView imageView = (ImageView)convertView.findViewById(R.id.id_image);
            // The image URL is ApiHelper.BASE_URL followed by the task's image path.
            Picasso.with(getActivity()).load(ApiHelper.BASE_URL + task.getImage()).into(imageView);

            TextView taskCost = (TextView)convertView.findViewById(R.id.id_cost);
            // Formatted to two decimals with the default locale, so 3 shows as "3.00".
            taskCost.setText(String.format("%.2f", task.getCost()));

            return convertView;
        }
    }



}
