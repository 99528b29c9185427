// Stand-in for the camera cloud SDK's bean for a stream server address, filled from the server's
// JSON.
package com.videogo.main;

public class StreamServerData {
    private String address;
    private int port;
    private int isp;
}
