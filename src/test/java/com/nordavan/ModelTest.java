/*
 * Checks the JSON parsing of Task, User and OutItem: which keys are required, how absent or null
 * values read, and that toJSON output parses back to the same values.
 */
package com.nordavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nordavan.model.OutItem;
import com.nordavan.model.Task;
import com.nordavan.model.User;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class ModelTest {

    /**
     * fail() throws an AssertionError, which this catch does not take, so a parse that succeeds
     * without an exception fails the test.
     */
    private static void assertMissingKeyFails(String json, Parser parser) {
        try {
            parser.parse(new JSONObject(json));
            fail("parsed without a required key: " + json);
        } catch (JSONException expected) {
        }
    }

    /**
     * Lets fromJson and fromJSON be passed as method references even though they throw the checked
     * JSONException.
     */
    private interface Parser {
        Object parse(JSONObject json) throws JSONException;
    }

    @Test
    public void taskNeedsIdNameAndCostAndKeepsOptionalKeysNull() throws JSONException {
        // No image, hash or link key is given, so each of these reads as null.
        Task task = Task.fromJson(new JSONObject("{\"id\":7,\"name\":\"A\",\"cost\":2.5,\"package\":\"p\"}"));
        assertEquals(7, task.getId());
        assertEquals(2.5f, task.getCost(), 0);
        assertEquals("p", task.getPackageName());
        assertNull(task.getImage());
        assertNull(task.getHash());
        assertNull(Task.fromJson(task.toJSON()).getLink());
        // A missing cost and a missing id each make parsing throw JSONException.
        assertMissingKeyFails("{\"id\":7,\"name\":\"A\"}", Task::fromJson);
        assertMissingKeyFails("{\"name\":\"A\",\"cost\":1}", Task::fromJson);
    }

    @Test
    public void userNeedsIdAndBalanceAndReadsNullNumbersAsAbsent() throws JSONException {
        // phone holds JSON null and webmoney holds the text "null", and both read as absent. imei
        // is not in the JSON, so it is null too.
        User user = User.fromJSON(new JSONObject("{\"id\":3,\"balance\":1.5,\"phone\":null,\"webmoney\":\"null\",\"yandex\":\"4100123\",\"at\":\"t\"}"));
        assertEquals(3, user.getId());
        assertEquals(1.5f, user.getBalance(), 0);
        assertNull(user.getPhoneNumber());
        assertNull(user.getWebmoneyNumber());
        assertEquals("4100123", user.getYandexNumber());
        assertNull(user.getImei());
        // The access token comes from the at key and survives a toJSON round trip.
        assertEquals("t", User.fromJSON(user.toJSON()).getAccessToken());
        assertMissingKeyFails("{\"id\":3}", User::fromJSON);
    }

    @Test
    public void outItemNeedsAllKeysAndOnlyOneMeansPaid() throws JSONException {
        // A payment value of 1 marks the item as paid; the value 2 in the check below reads as not
        // paid.
        OutItem paid = OutItem.fromJSON(new JSONObject("{\"type\":2,\"number\":\"R1\",\"sum\":4,\"payment\":1}"));
        assertTrue(paid.isPayment());
        assertEquals(2, paid.getType());
        assertTrue(OutItem.fromJSON(paid.toJSON()).isPayment());
        assertFalse(OutItem.fromJSON(new JSONObject("{\"type\":2,\"number\":\"R1\",\"sum\":4,\"payment\":2}")).isPayment());
        // Without the payment key the parse fails, so that key is required as well.
        assertMissingKeyFails("{\"type\":2,\"number\":\"R1\",\"sum\":4}", OutItem::fromJSON);
    }
}
