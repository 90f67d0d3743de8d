/*
 * Holds one record with a type code, a number string, a float sum and a paid flag, and converts it
 * to and from a JSON object. fromJSON and toJSON share the same four key constants, so an object
 * written by toJSON can be read back by fromJSON.
 */
package com.nordavan.model;

import org.json.JSONException;
import org.json.JSONObject;

public class OutItem {

    private int type;
    private String number;
    private float sum;
    private boolean payment;

    private static final String JSON_PAYMENT_TYPE = "type";
    private static final String JSON_PAYMENT_NUMBER = "number";
    private static final String JSON_PAYMENT_SUM = "sum";
    private static final String JSON_PAYMENT_DONE = "payment";


    public int getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public float getSum() {
        return sum;
    }

    public boolean isPayment() {
        return payment;
    }

    public OutItem(int type, String number, float sum, boolean payment) {
        this.type = type;
        this.number = number;
        this.sum = sum;
        this.payment = payment;
    }

    public static OutItem fromJSON(JSONObject json) throws JSONException {
        int type = json.getInt(JSON_PAYMENT_TYPE);
        String number = json.getString(JSON_PAYMENT_NUMBER);
        // The sum is read as a double and narrowed to float, so it can lose precision.
        float sum = (float)json.getDouble(JSON_PAYMENT_SUM);
        // The flag arrives as an integer: 1 gives true and any other value gives false. A missing
        // key makes getInt throw JSONException.
        boolean payment = json.getInt(JSON_PAYMENT_DONE) == 1 ? true : false;

        return new OutItem(type, number, sum, payment);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();

        json.put(JSON_PAYMENT_TYPE, type);
        json.put(JSON_PAYMENT_NUMBER, number);
        json.put(JSON_PAYMENT_SUM, sum);
        // Written back as 1 or 0, matching the integer form that fromJSON expects.
        json.put(JSON_PAYMENT_DONE, payment == true ? 1 : 0);

        return json;
    }
}
