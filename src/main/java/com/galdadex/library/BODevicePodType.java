/*
 * Three pod families; each value names the models that share one GATT UUID set.
 */
package com.galdadex.library;

/**
 * The BO pod families; each picks the GATT UUID set in BO_POD.setDeviceType.
 */
public enum BODevicePodType {
    BODevicePodType_60F,
    BODevicePodType_66B_60NW_SP20,
    BODevicePodType_P0D_68B_60NW1_AP20
}
