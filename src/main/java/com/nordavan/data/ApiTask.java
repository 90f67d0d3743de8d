/*
 * Runs loadData on AsyncTask's background thread, keeping ApiHelper's blocking calls off the UI
 * thread, then on the UI thread passes a non-null result to done or shows the ApiException message
 * in a long toast.
 */
package com.nordavan.data;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Helper class to load data in background using AsyncTask
 *
 * @param <D> Return data type
 */
public abstract class ApiTask<D> extends AsyncTask<Void, Void, D> {
    private Context context;
    private String error;

    public ApiTask(Context context) {
        this.context = context;
    }

    @Override
    protected D doInBackground(Void... voids) {
        D data = null;
        try {
            data = loadData();
        } catch (ApiException ex) {
            error = ex.getMessage();
        }

        return data;
    }

    @Override
    protected void onPostExecute(D data) {
        // Null means failure, so loadData must not return null on success; done only ever receives
        // non-null data.
        if (data == null) {
            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
        } else {
            done(data);
        }
    }

    protected abstract D loadData() throws ApiException;

    protected abstract void done(D data);
}
