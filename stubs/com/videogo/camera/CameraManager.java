// Stand-in for the camera cloud SDK's camera cache of the native player layer: it holds none.
package com.videogo.camera;

public class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    public void clearCamera() {
    }

    public CameraInfo getAddedCamera(String deviceSerial, int cameraNo) {
        return null;
    }
}
