/*
 * Represents an account with an id, a device IMEI, a balance, three payment account strings and an
 * access token, and converts it to and from JSON. fromJSON requires id and balance and treats the
 * other fields as optional. It turns the literal string "null" in the three account fields into a
 * Java null. toJSON writes every field back under the same keys, and setters let callers change
 * any field after parsing.
 */
package com.nordavan.model;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    private long id;
    private String imei;
    private String phoneNumber;
    private String webmoneyNumber;
    private String yandexNumber;
    private float balance;
    private String accessToken;

    private static final String JSON_USER_ID = "id";
    private static final String JSON_USER_IMEI = "imei";
    private static final String JSON_USER_PHONE = "phone";
    private static final String JSON_USER_WEBMONEY = "webmoney";
    private static final String JSON_USER_YANDEX = "yandex";
    private static final String JSON_USER_BALANCE = "balance";
    private static final String JSON_USER_ACCESSTOKEN = "at";



    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getWebmoneyNumber() {
        return webmoneyNumber;
    }

    public void setWebmoneyNumber(String webmoneyNumber) {
        this.webmoneyNumber = webmoneyNumber;
    }

    public String getYandexNumber() {
        return yandexNumber;
    }

    public void setYandexNumber(String yandexNumber) {
        this.yandexNumber = yandexNumber;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Parameter order differs from the field order: balance comes third, after imei.
     */
    public User(long id, String imei, float balance, String phoneNumber, String webmoneyNumber, String yandexNumber, String accessToken) {
        this.id = id;
        this.imei = imei;
        this.balance = balance;
        this.phoneNumber = phoneNumber;
        this.webmoneyNumber = webmoneyNumber;
        this.yandexNumber = yandexNumber;
        this.accessToken = accessToken;
    }

    public static User fromJSON(JSONObject json) throws JSONException {
        long id = json.getLong(JSON_USER_ID);
        String imei = json.has(JSON_USER_IMEI) ? json.getString(JSON_USER_IMEI) : null;
        // Balance is required: a missing or non-numeric value throws JSONException, and the double
        // is narrowed to float.
        float balance = (float)json.getDouble(JSON_USER_BALANCE);
        String phone = json.has(JSON_USER_PHONE) ? json.getString(JSON_USER_PHONE) : null;
        // getString returns a JSON null as the text "null". The three account numbers are compared
        // against that text and turned back into a real null.
        if ("null".equals(phone))
            phone = null;
        String webmoney = json.has(JSON_USER_WEBMONEY) ? json.getString(JSON_USER_WEBMONEY) : null;
        if ("null".equals(webmoney))
            webmoney = null;
        String yandex = json.has(JSON_USER_YANDEX) ? json.getString(JSON_USER_YANDEX) : null;
        if ("null".equals(yandex))
            yandex = null;
        // The access token and imei get no "null" check, so a JSON null there is kept as the text
        // "null".
        String at = json.has(JSON_USER_ACCESSTOKEN) ? json.getString(JSON_USER_ACCESSTOKEN) : null;

        return new User(id, imei, balance, phone, webmoney, yandex, at);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_USER_ID, id);
        // put drops null fields, and fromJSON's has() checks read them back as null.
        json.put(JSON_USER_IMEI, imei);
        json.put(JSON_USER_BALANCE, balance);
        json.put(JSON_USER_PHONE, phoneNumber);
        json.put(JSON_USER_WEBMONEY, webmoneyNumber);
        json.put(JSON_USER_YANDEX, yandexNumber);
        json.put(JSON_USER_ACCESSTOKEN, accessToken);
        return json;
    }

}
