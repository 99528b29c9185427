// Stand-in for the camera cloud SDK's unchecked error.
package com.videogo.exception;

public class BaseSdkRuntimeException extends RuntimeException {
    public int errCode;
    public String errMsg;

    public BaseSdkRuntimeException() {
    }

    public BaseSdkRuntimeException(String message) {
        super(message);
        errMsg = message;
    }
}
