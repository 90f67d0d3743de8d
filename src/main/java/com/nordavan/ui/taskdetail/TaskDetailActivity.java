/*
 * Hosts a single TaskDetailFragment, handing it the task JSON string from the launching intent.
 */
package com.nordavan.ui.taskdetail;

import android.support.v4.app.Fragment;

import com.nordavan.SingleFragmentActivity;

public class TaskDetailActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        String taskStr = getIntent().getStringExtra(TaskDetailFragment.EXTRA_TASK);
        return TaskDetailFragment.newInstance(taskStr);
    }
}
