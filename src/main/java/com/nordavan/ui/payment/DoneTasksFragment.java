/*
 * Shows completed tasks as a list of name and cost rows. The fragment keeps the attached Context
 * and starts a background DoneTasksLoadTask in onCreate. When that task's done step gets its list,
 * it stores the list in doneTasks and installs a DoneTaskAdapter over it. The adapter's getView
 * reads rows back from doneTasks by position, so the field must be set before the adapter is
 * built.
 */
package com.nordavan.ui.payment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nordavan.R;
import com.nordavan.data.ApiException;
import com.nordavan.data.ApiTask;
import com.nordavan.data.TaskService;
import com.nordavan.model.Task;

import java.util.List;

public class DoneTasksFragment extends ListFragment {
    private Context context;

    private List<Task> doneTasks;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the Context saved in onAttach, which the lifecycle runs before onCreate.
        new DoneTasksLoadTask(context).execute();
    }

    private class DoneTasksLoadTask extends ApiTask<List<Task>> {
        public DoneTasksLoadTask(Context context) {
            super(context);
        }
        @Override
        protected List<Task> loadData() throws ApiException {
            return TaskService.get(DoneTasksFragment.this.context).loadDoneTasks();
        }

        @Override
        protected void done(List<Task> data) {
            doneTasks = data;
            setListAdapter(new DoneTaskAdapter(doneTasks));
        }
    }

    private class DoneTaskAdapter extends ArrayAdapter<Task> {
        DoneTaskAdapter(List<Task> tasks) {
            super(getActivity(), 0, tasks);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated with no parent; a recycled row is reused as given.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_donetask, null);
            }

            // Same list the adapter was built from, so positions line up.
            Task task = doneTasks.get(position);

            TextView taskName = (TextView)convertView.findViewById(R.id.taskName);
            taskName.setText(task.getName());

            TextView taskCost = (TextView)convertView.findViewById(R.id.taskCost);
            // Two decimals in the default locale, e.g. a cost of 12.5 shows as 12.50.
            taskCost.setText(String.format("%.2f", task.getCost()));

            return convertView;
        }
    }
}
