/*
 * Wraps one text message so it can be posted through an event bus.
 */
package com.example.pm10_sdk_demo;

public class AnyEventType {

    private String mMsg;

    public AnyEventType(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
