package com.hikvision.wifi.configuration;

/** Stand-in for the one-step Wi-Fi library's discovery listener. */
public interface DeviceDiscoveryListener {
}
