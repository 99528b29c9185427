// Stand-in for the camera cloud SDK's native player: it keeps what it would play.
package com.videogo.openapi;

import com.videogo.stream.EZStreamParamHelp;

public class EZPlayer {
    private EZStreamParamHelp params;
    private String url;
    private boolean released;

    public EZPlayer(EZStreamParamHelp params) {
        this.params = params;
    }

    public EZPlayer(int userId, int channelNo, int type) {
        this.url = "user:" + userId + "/" + channelNo + "/" + type;
    }

    public EZPlayer(String url) {
        this.url = url;
    }

    /**
     * Only flags it; the SDK frees the native player.
     */
    public void release() {
        released = true;
    }
}
