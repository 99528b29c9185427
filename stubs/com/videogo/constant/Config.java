// Stand-in for the camera cloud SDK's build switches: the test stubs are off.
package com.videogo.constant;

public class Config {
    public static boolean ENABLE_STUB = false;
}
