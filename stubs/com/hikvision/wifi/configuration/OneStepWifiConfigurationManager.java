package com.hikvision.wifi.configuration;

/** Stand-in for the one-step Wi-Fi library's manager (only named as a field type). */
public class OneStepWifiConfigurationManager {
}
