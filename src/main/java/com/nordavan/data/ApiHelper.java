/*
 * Wraps the server's HTTP API: each public method packs its arguments into form parameters,
 * request posts them to API_URL plus an endpoint name and returns the decoded JSON object, and the
 * method then reads its result fields from it. Transport errors, a non-200 code, unparsable JSON,
 * a nonzero status and missing result fields all surface as ApiException, the only checked
 * exception callers see. Calls block on network I/O on the calling thread. One shared instance
 * comes from get().
 */
package com.nordavan.data;

import android.util.Log;

import com.nordavan.model.LoginData;
import com.nordavan.model.OutItem;
import com.nordavan.model.PaymentMode;
import com.nordavan.model.Task;
import com.nordavan.model.User;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiHelper {
    private static final String TAG = "API";

    /**
     * Read once at class load from the system property nordavan.url, with a built-in fallback; the
     * value must end with a slash because endpoint names are appended directly, and changing the
     * property later does not change API_URL.
     */
    public static final String BASE_URL = System.getProperty("nordavan.url", "https://203.0.113.10/");
    public static final String API_URL = BASE_URL + "nordavan/api/";
    /**
     * Each METHOD_ constant is the last path segment of an endpoint: request appends it to
     * API_URL, so login posts to API_URL followed by login.
     */
    private static final String METHOD_LOGIN = "login";
    private static final String METHOD_GETTASKS = "tasks";
    private static final String METHOD_GETDONETASKS = "donetasks2";
    private static final String METHOD_GETACTUALTASKS = "actualtasks";
    private static final String METHOD_GETACTIVETASKS = "activetasks";
    private static final String METHOD_GETOUTLOG = "outlog";
    private static final String METHOD_GETBALANCE = "balance";
    private static final String METHOD_TASKSTART = "taskstart";
    private static final String METHOD_TASKDONE = "taskdone2";
    private static final String METHOD_OUTMONEY = "outmoney";

    /**
     * Message used when a successful response lacks an expected field or has one of the wrong
     * type.
     */
    private static final String JSON_ERROR = "API Ошибочный ответ";
    private static final String JSON_VERSIONNUMBER = "version";
    private static final String JSON_UPDATEURL = "update_url";

    /**
     * The three list endpoints all return their array under the same tasks key, while the
     * actual-tasks check returns a boolean under actual.
     */
    private static final String JSON_TASK_TASKS = "tasks";
    private static final String JSON_TASK_DONETASKS = "tasks";
    private static final String JSON_TASK_ACTIVETASKS = "tasks";
    private static final String JSON_TASK_ACTUALTASKS = "actual";
    private static final String JSON_TASK_HASH = "hash";

    private static final String JSON_PAYMENT_OUTITEMS = "outitems";
    private static final String JSON_USER_BALANCE = "balance";

    /**
     * Created lazily by get(); apart from this instance ApiHelper holds no state, so each call
     * depends only on its arguments.
     */
    private static ApiHelper apiHelper;

    /**
     *  Helper class to store query params
     */
    private class Param {
        /**
         * Sent as is; only the value is URL-encoded, so keys must already be URL-safe.
         */
        private String key;
        private String value;
        
        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            String str = null;
            try {
                // UTF-8 is a charset every Java platform must support, so the empty catch is not
                // expected to run; if it did, toString would return null. Example: key number with
                // value +7 900 becomes number=%2B7+900.
                str = key + "=" + URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {}
            
            return str;
        }
    }

    /**
     *  To use API call get()
     */
    public static ApiHelper get() {
        // Created on first call and reused afterwards; the private constructor leaves this as the
        // only way to get an instance.
        if (apiHelper == null) {
            apiHelper = new ApiHelper();
        }

        return apiHelper;
    }

    private ApiHelper() {
    }

    /**
     * Converts array of params to string
     */

    private String paramsToString(Param[] params) {
        // Joins the encoded pairs with ampersands in array order: uid 5 and imei 123 give
        // uid=5&imei=123, and an empty array gives an empty string.
        StringBuilder sb = new StringBuilder();
        boolean afterFirst = false;
        for (Param param : params) {
            if (afterFirst) {
                sb.append("&");
            }

            sb.append(param.toString());
            afterFirst = true;
        }

        return sb.toString();
    }

    /**
     * Method to authorize device
     */
    public LoginData login(String imei) throws ApiException {
        // Login is the only call that sends just imei. The whole response is parsed into the User,
        // and the same object must also carry version and update_url; any missing one fails the
        // login with JSON_ERROR.
        Param[] params = new Param[] {new Param("imei", imei)};
        JSONObject jsonResp = request(METHOD_LOGIN, params);
        try {
            User user = User.fromJSON(jsonResp);
            String version = jsonResp.getString(JSON_VERSIONNUMBER);
            String updateUrl = jsonResp.getString(JSON_UPDATEURL);
            return new LoginData(user, version, updateUrl);
        } catch (JSONException e) {
            throw new ApiException(JSON_ERROR);
        }
    }

    /**
     * Method to load list of available tasks
     */
    public List<Task> getTasks(User user) throws ApiException {
        // Every call except login identifies the caller by both uid and imei.
        Param[] params = new Param[] {
            new Param("uid", String.valueOf(user.getId())),
            new Param("imei", user.getImei())};
        JSONObject jsonResp = request(METHOD_GETTASKS, params);
        try {
            JSONArray jsonTasks = jsonResp.getJSONArray(JSON_TASK_TASKS);
            List<Task> tasks = new ArrayList<Task>();
            // Tasks keep server order; a JSONException from any element aborts the call, so no
            // partial list is returned.
            for (int i = 0; i < jsonTasks.length(); i++) {
                tasks.add(Task.fromJson(jsonTasks.getJSONObject(i)));
            }

            return tasks;
        } catch (JSONException e) {
            throw new ApiException(JSON_ERROR);
        }
    }

   /**
     * Method to load list of completed tasks
     */
    public List<Task> getDoneTasks(User user) throws ApiException {
        Param[] params = new Param[]{
            new Param("uid", String.valueOf(user.getId())),
            new Param("imei", user.getImei())};
        // Same request and parsing as getTasks, only against the donetasks2 endpoint.
        JSONObject jsonResp = request(METHOD_GETDONETASKS, params);
        try {
            JSONArray jsonTasks = jsonResp.getJSONArray(JSON_TASK_DONETASKS);
            List<Task> tasks = new ArrayList<Task>();
            for (int i = 0; i < jsonTasks.length(); i++) {
                tasks.add(Task.fromJson(jsonTasks.getJSONObject(i)));
            }

            return tasks;
        } catch (JSONException e) {
            throw new ApiException(JSON_ERROR);
        }
    }
    
    /**
     * Method to check whether the tasks are actual
     */
    public boolean getActualTasks(User user) throws ApiException {
        Param[] params = new Param[]{
                new Param("uid", String.valueOf(user.getId())),
                new Param("imei", user.getImei())};
        JSONObject jsonResp = request(METHOD_GETACTUALTASKS, params);
        try {
            // Android's getBoolean also accepts the strings true and false; any other value or a
            // missing key becomes JSON_ERROR.
            return jsonResp.getBoolean(JSON_TASK_ACTUALTASKS);
        } catch (JSONException e) {
            throw new ApiException(JSON_ERROR);
        }
    }
    
    /**
     * Method to load list of started tasks
     */
    public List<Task> getActiveTasks(User user) throws ApiException {
        Param[] params = new Param[]{
                new Param("uid", String.valueOf(user.getId())),
                new Param("imei", user.getImei())};
        JSONObject jsonResp = request(METHOD_GETACTIVETASKS, params);
        try {
            JSONArray jsonTasks = jsonResp.getJSONArray(JSON_TASK_ACTIVETASKS);
            List<Task> tasks = new ArrayList<Task>();
            for (int i = 0; i < jsonTasks.length(); i++) {
                tasks.add(Task.fromJson(jsonTasks.getJSONObject(i)));
            }

            return tasks;
        } catch (JSONException e) {
            throw new ApiException(JSON_ERROR);
        }
    }

    /**
     * Method to load list of withdraw operations
     */
    public List<OutItem> getOutLog(User user) throws ApiException {
        Param[] params = new Param[]{
            new Param("uid", String.valueOf(user.getId())),
            new Param("imei", user.getImei())};
        JSONObject jsonResp = request(METHOD_GETOUTLOG, params);
        try {
            JSONArray jsonOutItems = jsonResp.getJSONArray(JSON_PAYMENT_OUTITEMS);
            List<OutItem> outItems = new ArrayList<OutItem>();
            for (int i = 0; i < jsonOutItems.length(); i++) {
                // One entry that OutItem.fromJSON cannot parse fails the whole log.
                outItems.add(OutItem.fromJSON(jsonOutItems.getJSONObject(i)));
            }

            return outItems;
        } catch (JSONException e) {
            throw new ApiException(JSON_ERROR);
        }
    }

    /**
     * Method to load user balance
     */
    public float getBalance(User user) throws ApiException {
        Param[] params = new Param[] {
            new Param("uid", String.valueOf(user.getId())),
            new Param("imei", user.getImei())};
        JSONObject jsonResp = request(METHOD_GETBALANCE, params);
        try {
            // The number is read as a double and narrowed to float, so only about seven
            // significant digits survive: 1234567.89 comes back as 1234567.9.
            return (float) jsonResp.getDouble(JSON_USER_BALANCE);
        } catch (JSONException e) {
            throw new ApiException(JSON_ERROR);
        }
    }

    /**
     * Method to start certain task
     */
    public String taskStart(User user, Task task) throws ApiException {
        Param[] params = new Param[] {
            new Param("uid",String.valueOf(user.getId())),
            new Param("imei", user.getImei()),
            new Param("task_id", String.valueOf(task.getId()))};
        
        JSONObject jsonResp = request(METHOD_TASKSTART, params);
        try {
            // Returns the server's hash string; taskDone takes a hash argument and posts it back
            // under the same hash key.
            return jsonResp.getString(JSON_TASK_HASH);
        }catch (JSONException e) {
            throw new ApiException(JSON_ERROR);
        }
    }

    /**
     * Method to call when certain task is done
     */
    public float taskDone(User user, Task task, String hash) throws ApiException {
        Param[] params = new Param[] {
                new Param("uid", String.valueOf(user.getId())),
                new Param("imei", user.getImei()),
                new Param("task_id", String.valueOf(task.getId())),
                new Param("hash", hash)};

        JSONObject jsonResp = request(METHOD_TASKDONE, params);
        try {
            // Reads the balance key, the same one getBalance uses, and narrows it to float.
            return (float) jsonResp.getDouble(JSON_USER_BALANCE);
        }catch (JSONException e) {
            throw new ApiException(JSON_ERROR);
        }
    }

    /**
     * Method to withdraw money
     */
    public boolean outMoney(User user, PaymentMode paymentMode) throws ApiException {
        String accNumber = null;
        // Chooses which stored account number is sent as number, while out carries the mode's own
        // id.
        switch (paymentMode) {
            case Phone:
                accNumber = user.getPhoneNumber();
                break;
            case WebMoney:
                accNumber = user.getWebmoneyNumber();
                break;
            case Yandex:
                accNumber = user.getYandexNumber();
                break;
        }

        Param[] params = new Param[] {
            new Param("uid", String.valueOf(user.getId())),
            new Param("imei", user.getImei()),
            new Param("out", String.valueOf(paymentMode.getId())),
            new Param("number", accNumber)};

        // The body is not read here; request already throws on any HTTP or status failure, so
        // reaching the return means the server reported success.
        request(METHOD_OUTMONEY, params);

        return true;
    }

    private JSONObject request(String method, Param[] params) throws ApiException {
        HttpURLConnection urlConnection = null;
        String response = null;
        try {
            URL url = new URL(API_URL + method);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Enabling output makes HttpURLConnection send a POST, with the form-encoded
            // parameters written as the body.
            urlConnection.setDoOutput(true);
            // Connect and read each time out after 5000 ms; a timeout is an IOException and is
            // reported as a connection error.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            OutputStreamWriter wr = new OutputStreamWriter(new BufferedOutputStream(urlConnection.getOutputStream()));
            wr.write(paramsToString(params));
            wr.flush();

            int respCode = urlConnection.getResponseCode();
            // This ApiException is not caught by the handlers below, so it reaches the caller with
            // the HTTP code in its message, and finally still disconnects.
            if (respCode != HttpURLConnection.HTTP_OK) {
                throw new ApiException("http response: " + respCode);
            }

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            StringBuilder sb = new StringBuilder();
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "utf-8"), 1000);
            // readLine drops line breaks, so the body is joined into one string; JSON parsing does
            // not need them.
            String line = r.readLine();
            while (line != null) {
                sb.append(line);
                line = r.readLine();
            }

            in.close();

            response = sb.toString();

            JSONObject json = new JSONObject(response);
            // Status 0 marks success; any other value makes the server's error text the
            // ApiException message, and a missing status or error key becomes a parse failure
            // below.
            int status = json.getInt("status");
            if (status != 0) {
                throw new ApiException(json.getString("error"));
            }

            return json;
        } catch (IOException e) {
            // Covers malformed URL, connect, write and read failures, timeouts included.
            Log.e(TAG, "Exception while connect to server", e);
            throw new ApiException("Ошибка подключения: " + e.getMessage());
        } catch (JSONException e) {
            // Logs the raw body for diagnosis; JSON errors can only arise after response has been
            // assigned.
            Log.e(TAG, "Failed to parse json: " + response, e);
            throw new ApiException("Ошибочный ответ: " + e.getMessage());
        } finally {
            // Runs on every exit path, success and thrown ApiException alike, releasing the
            // connection.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
