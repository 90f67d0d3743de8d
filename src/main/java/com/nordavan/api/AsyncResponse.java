/*
 * Callback pair that APITask calls on the main thread with its outcome.
 */
package com.nordavan.api;

import org.json.JSONException;
import org.json.JSONObject;

public interface AsyncResponse {
    void success(JSONObject response) throws JSONException;
    void error(String message);
}
