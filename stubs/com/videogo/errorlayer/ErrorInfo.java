// Stand-in for the camera cloud SDK's error info: a code and its text.
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
    public String description = "";

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", description=" + description + "}";
    }
}
