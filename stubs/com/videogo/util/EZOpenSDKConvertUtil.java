// Stand-in for the camera cloud SDK's converter from the cloud file to the public record bean.
package com.videogo.util;

import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.remoteplayback.CloudFileEx;

public class EZOpenSDKConvertUtil {

    public static void convertCloudFileEx2EZCloudFile(EZCloudRecordFile target, CloudFileEx source) {
        ReflectionUtils.convJSONToObject(ReflectionUtils.convObjectToJSON(source), target);
    }
}
