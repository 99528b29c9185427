// Replacement for FastBle's error (com.clj.fastble, not served).
package com.clj.fastble.exception;

public class BleException extends Exception {
    private final int code;

    public BleException(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
