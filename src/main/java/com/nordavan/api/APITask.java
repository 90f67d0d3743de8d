/*
 * Background JSON call to the server. The constructor takes an API method name, a request body and
 * a callback; doInBackground posts the body to ApiHelper.API_URL plus the method and parses the
 * reply, and onPostExecute dispatches the result on the main thread. Each failure in
 * doInBackground is folded into a JSON object with status 1 and an error text, so the callback
 * sees one shape: status 0 goes to success and any other value to error. When a context is given,
 * a progress dialog shows from construction until the result arrives.
 */
package com.nordavan.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.nordavan.data.ApiHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class APITask extends AsyncTask<String, String, JSONObject> {

    private String method;
    private String data;
    private AsyncResponse response;
    private ProgressDialog progressDialog;

    private static final String TAG = "API Async";

    public APITask(String method, String data, Context context, AsyncResponse response) {
        this.method = method;
        this.data = data;
        this.response = response;
        // With a null context no dialog is shown, which the null check in onPostExecute allows
        // for.
        if(context != null)
            progressDialog = ProgressDialog.show(context, "Соединение с сервером", "Подождите");

    }

    protected void onPostExecute(JSONObject result) {
        if(progressDialog != null)
            progressDialog.dismiss();
        if(result == null) {
            response.error("Нет ответа от сервера");
            return;
        }
        int status;
        try {
            // getInt throws when status is missing or not numeric; that JSONException, and one
            // thrown by the callback's success, both end in the generic error below.
            status = result.getInt("status");
            if(status == 0)
                response.success(result);
            else
                response.error(result.getString("error"));
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse json: " + result, e);
            response.error("Ошибочный ответ");
        }

    }

    @Override
    protected JSONObject doInBackground(String... arg) {

        InputStream in = null;
        boolean success = false;
        String error = "";
        HttpURLConnection urlConnection = null;
        String response_str = null;
        JSONObject response = null;
        try {
            URL url = new URL(ApiHelper.API_URL + method);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Enabling output makes HttpURLConnection send the body as a POST.
            urlConnection.setDoOutput(true);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            OutputStreamWriter wr = new OutputStreamWriter(new BufferedOutputStream(urlConnection.getOutputStream()));
            wr.write(data);
            wr.flush();

            if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                in = new BufferedInputStream(urlConnection.getInputStream());
                StringBuilder sb = new StringBuilder();
                BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"), 1000);
                // readLine drops line breaks, so the JSON text is joined into one line, which
                // JSONObject still parses.
                for(String line = r.readLine(); line != null;line =r.readLine()){
                    sb.append(line);
                }
                in.close();
                response_str = sb.toString();
                response = new JSONObject(response_str);
                success = true;
            } else {
                // A status other than 200, such as 404, is reported as the text "http response:
                // 404" without reading the body.
                error = "http response: " + urlConnection.getResponseCode();
            }
        } catch (IOException e) {
            Log.e(TAG, "Exception while connect to server", e);
            error = e.getMessage();
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse json: " + response_str, e);
            error = e.getMessage();
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        if(!success) {
            try {
                // If the exception message was null, put drops the error key, and getString in
                // onPostExecute then falls into its JSON error path.
                response = new JSONObject();
                response.put("status", 1);
                response.put("error", error);
            } catch (JSONException ignored) {
            }
        }

        return response;
    }
}
