// Stand-in for the camera cloud SDK's push ticket request, sent as plain pairs.
package com.videogo.openapi.bean.req;

import com.videogo.restful.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class EZPrivateTicketRequest {
    private String appKey;
    private String clientId;
    private String clientType;
    private String sessionId;
    private String username;
    private String token;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<NameValuePair> getNVPairList() {
        List<NameValuePair> list = new ArrayList<>();
        String[][] pairs = {{"appKey", appKey}, {"clientId", clientId}, {"clientType", clientType},
                {"sessionId", sessionId}, {"username", username}, {"token", token}};
        for (String[] p : pairs) {
            if (p[1] != null) {
                list.add(new NameValuePair(p[0], p[1]));
            }
        }
        return list;
    }
}
