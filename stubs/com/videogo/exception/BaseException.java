// Stand-in for the camera cloud SDK's checked error: a message, a code and its error info.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

/**
 * Keeps the given error info or, when none is passed, builds one from the code and message.
 */
public class BaseException extends Exception {
    private final int errorCode;
    private final ErrorInfo errorInfo;

    public BaseException(String message, ErrorInfo info) {
        this(message, info.errorCode, info);
    }

    public BaseException(String message, int errorCode) {
        this(message, errorCode, null);
    }

    public BaseException(String message, int errorCode, ErrorInfo info) {
        super(message);
        this.errorCode = errorCode;
        if (info == null) {
            info = new ErrorInfo();
            info.errorCode = errorCode;
            info.description = message;
        }
        this.errorInfo = info;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public ErrorInfo getObject() {
        return errorInfo;
    }
}
