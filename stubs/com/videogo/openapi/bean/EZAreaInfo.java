// Stand-in for the camera cloud SDK's bean for an area of the service, filled from the server's
// JSON.
package com.videogo.openapi.bean;

public class EZAreaInfo {
    private int id;
    private String name;
}
