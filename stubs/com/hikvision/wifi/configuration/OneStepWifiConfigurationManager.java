// Stand-in for the one-step Wi-Fi library's manager (only named as a field type).
package com.hikvision.wifi.configuration;

public class OneStepWifiConfigurationManager {
}
