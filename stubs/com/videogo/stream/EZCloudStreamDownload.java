// Stand-in for the camera cloud SDK's native cloud recording download: nothing is fetched.
package com.videogo.stream;

import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZCloudRecordFile;

public class EZCloudStreamDownload {
    private final String dir;
    private final EZCloudRecordFile file;
    private EZOpenSDKListener.EZStreamDownloadCallback callback;

    public EZCloudStreamDownload(String dir, EZCloudRecordFile file) {
        this.dir = dir;
        this.file = file;
    }

    public void setStreamDownloadCallback(EZOpenSDKListener.EZStreamDownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * Empty; the callback never fires, unlike in the SDK.
     */
    public void start() {
    }
}
