/*
 * Declares a callback type whose implementers supply one no-argument call().
 */
package com.example.pm10_sdk_demo;

public interface ICallBack {
    public void call();
}
