// Stand-in for the camera cloud SDK's bean for a city of the city configuration, filled from the
// server's JSON.
package com.videogo.openapi.bean.resp;

public class ConfigCity {
    private String cityKey;
    private String cityName;
}
