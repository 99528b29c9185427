package com.videogo.main;

/** Stand-in for the camera cloud SDK's bean for a stream server address, filled from the server's JSON. */
public class StreamServerData {
    private String address;
    private int port;
    private int isp;
}
