// Stand-in for the one-step Wi-Fi library's discovery listener.
package com.hikvision.wifi.configuration;

public interface DeviceDiscoveryListener {
}
