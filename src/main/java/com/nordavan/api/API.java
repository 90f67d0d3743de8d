/*
 * Builds form-encoded parameter strings for two server actions and hands them to APITask along
 * with the action name. Every request begins with the user's id and URL-encoded imei from
 * userParams.
 */
package com.nordavan.api;

import android.content.Context;

import com.nordavan.model.PaymentMode;
import com.nordavan.model.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Server calls through APITask; each answers its AsyncResponse on the main thread.
 */
public class API {

    public static void getDoneTasks(User user, Context context, AsyncResponse response) {
        new APITask("donetasks2", userParams(user), context, response).execute();
    }

    public static void outMoney(User user, PaymentMode mode, Context context, AsyncResponse response) {
        String number = null;
        // There is no default, so a mode outside these three leaves number null. The dialogs store
        // the typed number on the user before calling this, because the number is read from the
        // user and not passed in.
        switch (mode) {
            case Phone:
                number = user.getPhoneNumber();
                break;
            case WebMoney:
                number = user.getWebmoneyNumber();
                break;
            case Yandex:
                number = user.getYandexNumber();
                break;
        }
        String data = userParams(user) + "&out=" + mode.getId() + "&number=" + encode(number);
        new APITask("outmoney", data, context, response).execute();
    }

    private static String userParams(User user) {
        return "uid=" + user.getId() + "&imei=" + encode(user.getImei());
    }

    private static String encode(String value) {
        try {
            // Every Java platform must support UTF-8, so the null branch is not reached in
            // practice.
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
