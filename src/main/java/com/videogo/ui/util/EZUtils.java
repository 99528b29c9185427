/*
 * Looks up a device's camera by its position in the camera list.
 */
package com.videogo.ui.util;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

/** The demo's helpers that KoEzPlayer calls. */
public class EZUtils {

    /** The device's camera at the 0-based index, or null when there is none. */
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int camera_index) {
        if (deviceInfo == null) {
            return null;
        }
        List<EZCameraInfo> cameras = deviceInfo.getCameraInfoList();
        // A negative or too-large index, or a device without a camera list, gives null instead of
        // an exception.
        if (cameras == null || camera_index < 0 || camera_index >= cameras.size()) {
            return null;
        }
        return cameras.get(camera_index);
    }
}
