// Stand-in for the camera cloud SDK's camera detail with its video qualities.
package com.videogo.camera;

import com.videogo.openapi.bean.EZVideoQualityInfo;

import java.util.List;

public class CameraInfoEx extends CameraInfo {
    public List<EZVideoQualityInfo> videoQualityInfos;
}
