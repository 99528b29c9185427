// Stand-in for the camera cloud SDK's native leave message download: nothing is fetched.
package com.videogo.stream;

import android.os.Handler;

import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZLeaveMessage;

public class EZStreamDownload {
    private Handler handler;
    private EZOpenSDKListener.EZLeaveMessageFlowCallback callback;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setLeaveMessageFlowCallback(EZOpenSDKListener.EZLeaveMessageFlowCallback callback) {
        this.callback = callback;
    }

    /**
     * Message ignored; callback never fires, unlike the SDK.
     */
    public void start(EZLeaveMessage message) {
    }
}
