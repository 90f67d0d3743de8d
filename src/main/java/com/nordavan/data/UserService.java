/*
 * Keeps the logged-in User in memory and as JSON in the default SharedPreferences under user_json:
 * getUser lazily restores it from there and setUser updates both copies. login only asks the
 * server, using the device IMEI, and stores nothing, so a caller has to pass the returned user to
 * setUser.
 */
package com.nordavan.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nordavan.Utils;
import com.nordavan.model.LoginData;
import com.nordavan.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserService {

    private static final String PREF_USER = "user_json";

    private static UserService userService;
    private Context context;

    private SharedPreferences sp;

    private ApiHelper apiHelper;

    /**
     * Stores logged in user. Can be used to get or store user
     */
    private User user;

    /**
     * To use methods call get()
     */
    public static UserService get(Context context) {
        if (userService == null) {
            userService = new UserService(context.getApplicationContext());
        }

        return userService;
    }

    private UserService(Context context) {
        this.context = context;
        this.apiHelper = ApiHelper.get();

        this.sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Gets user
     */
    public User getUser() {
        if (this.user == null) {
            try {
                // If the stored text cannot be parsed into a User, the JSONException is ignored
                // and user stays null, so getUser returns null and retries the read on the next
                // call.
                String jsonUser = sp.getString(PREF_USER, "");
                this.user = User.fromJSON(new JSONObject(jsonUser));
            } catch (JSONException e) {
            }
        }

        return user;
    }

    /**
     * Stores user
     */
    public void setUser(User user) {
        this.user = user;
        // The in-memory user is set first, so it stays in effect even if serializing it fails.
        saveUser();
    }

    public void saveUser() {
        try {
            // commit writes synchronously; a JSONException from toJSON is dropped and leaves the
            // previously saved value.
            sp.edit().putString(PREF_USER, user.toJSON().toString()).commit();
        } catch (JSONException ex) {
        }
    }

    public LoginData login() throws ApiException {
        return apiHelper.login(Utils.getImei(context));
    }
}
