/*
 * Checked exception whose message describes why an API call failed.
 */
package com.nordavan.data;

public class ApiException extends Exception {

    public ApiException() {
        super();
    }

    public ApiException(String message) {
        super(message);
    }
}
