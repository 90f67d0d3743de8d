/*
 * Holds three cached task lists, available, active and done, each replaced by its load method with
 * ApiHelper results for the UserService's current user, while the plain getters return the cache
 * without network access. Starting, finishing and the actual-tasks check pass straight through to
 * ApiHelper uncached. The instance is shared and built from the application context.
 */
package com.nordavan.data;

import android.content.Context;

import com.nordavan.model.Task;

import java.util.ArrayList;
import java.util.List;

public class TaskService {
    private static TaskService taskService;
    private Context context;
    private UserService userService;
    private ApiHelper apiHelper;

    /**
     * The lists start empty rather than null, so getters return an empty list before the first
     * load.
     */
    private List<Task> tasks = new ArrayList<Task>();
    private List<Task> activeTasks = new ArrayList<Task>();
    private List<Task> doneTasks = new ArrayList<Task>();

    public static TaskService get(Context context) {
        if (taskService == null) {
            taskService = new TaskService(context.getApplicationContext());
        }

        return taskService;
    }

    private TaskService(Context context) {
        this.context = context;
        this.apiHelper = ApiHelper.get();
        userService = UserService.get(context);
    }

    // Gets cached list of tasks
    public List<Task> getTasks() {
        return tasks;
    }

    // Loads list of tasks from API
    public List<Task> loadTasks() throws ApiException {
        // Replaces the reference instead of filling the old list, so a list obtained earlier from
        // getTasks is unchanged; on ApiException the previous list stays cached.
        this.tasks = apiHelper.getTasks(userService.getUser());
        return tasks;
    }

    // Gets cached list of active tasks
    public List<Task> getActiveTasks() {
        return activeTasks;
    }

    // Loads list of active tasks from API
    public List<Task> loadActiveTasks() throws ApiException {
        activeTasks = apiHelper.getActiveTasks(userService.getUser());
        return activeTasks;
    }

    // Gets cached list of completed tasks
    public List<Task> getDoneTasks() {
        return doneTasks;
    }

    // Loads list of completed tasks from API
    public List<Task> loadDoneTasks() throws ApiException {
        doneTasks = apiHelper.getDoneTasks(userService.getUser());
        return doneTasks;
    }

    public String taskStart(Task task) throws ApiException {
        return apiHelper.taskStart(userService.getUser(), task);
    }

    /**
     * Returns the balance from the completion response, not a cached value.
     */
    public float taskDone(Task task, String hash) throws ApiException {
        return apiHelper.taskDone(userService.getUser(), task, hash);
    }
    
    public boolean getActualTasks() throws ApiException {
        return apiHelper.getActualTasks(userService.getUser());
    }
}
