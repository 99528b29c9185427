// Replacement for FastBle's error (com.clj.fastble, not served).
package com.clj.fastble.exception;

public class BleException extends Exception {
    /**
     * The code is dropped here, unlike FastBle, which keeps it.
     */
    public BleException(int code, String description) {
        super(description);
    }
}
