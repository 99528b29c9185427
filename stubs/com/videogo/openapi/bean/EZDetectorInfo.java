// Stand-in for the camera cloud SDK's bean for a detector of a device, filled from the server's
// JSON.
package com.videogo.openapi.bean;

public class EZDetectorInfo {
    private String detectorSerial;
    private int detectorType;
    private int detectorState;
    private String detectorTypeName;
    private String location;
}
