/*
 * A plain holder with a getter and setter per field. SessionID must be set before the object is
 * passed to GlobalData.AddFeatureInfo, which keys on it; changing it afterwards does not move the
 * entry.
 */
package com.ValvoTix.lr.Entity;

/**
 * One H5 call waiting for a screen's result: its web view and callback id, and what it asked for.
 */
public class FeatureInfo {
    /**
     * Kept as Object, so callers must cast it back to their web view type.
     */
    private Object pWebview;
    private String CallBackID;
    private String SessionID;
    private String DType;
    private String CType;
    /**
     * height is held as a string; nothing here parses or checks it.
     */
    private String height;

    public Object getpWebview() {
        return pWebview;
    }

    public void setpWebview(Object pWebview) {
        this.pWebview = pWebview;
    }

    public String getCallBackID() {
        return CallBackID;
    }

    public void setCallBackID(String callBackID) {
        CallBackID = callBackID;
    }

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    public String getDType() {
        return DType;
    }

    public void setDType(String DType) {
        this.DType = DType;
    }

    public String getCType() {
        return CType;
    }

    public void setCType(String CType) {
        this.CType = CType;
    }

    public String getheight() {
        return height;
    }

    public void setheight(String height) {
        this.height = height;
    }
}
