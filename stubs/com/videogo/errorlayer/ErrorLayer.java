// Stand-in for the camera cloud SDK's error layers: layer 1 holds the server's codes (their text
// comes from the error list the server sends, when loaded), layer 2 the SDK's own local codes.
package com.videogo.errorlayer;

import com.videogo.exception.EZOpenSDKErrorInfo;
import com.videogo.exception.EZOpenSDKErrorMamager;

public class ErrorLayer {

    public static ErrorInfo getErrorLayer(int layer, int code) {
        ErrorInfo info = new ErrorInfo();
        info.errorCode = code;
        if (layer == 2) {
            switch (code) {
                case 400001: info.description = "参数为空"; break;
                case 400002: info.description = "参数错误"; break;
                case 400030: info.description = "IO错误"; break;
                case 380168: info.description = "参数错误"; break;
                default: break;
            }
        } else {
            EZOpenSDKErrorInfo known = EZOpenSDKErrorMamager.getMamager().find(code);
            if (known != null && known.getDescription() != null) {
                info.description = known.getDescription();
            }
        }
        return info;
    }
}
