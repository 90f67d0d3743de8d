/*
 * Three payment channels, each carrying a fixed integer id that getId returns.
 */
package com.nordavan.model;

public enum PaymentMode {
    Phone(1),
    WebMoney(2),
    Yandex(3);

    private int id;

    public int getId() {
        return id;
    }

    PaymentMode(int id){
        this.id = id;
    }
}
