/*
 * Hands callers the SDK's shared instance through a static accessor; this class holds no
 * application state.
 */
package com.videogo;

import com.videogo.openapi.EZOpenSDK;

/**
 * The demo's application class, as KoEzPlayer uses it: the way to the SDK front class. The kiosk's
 * own application is MyApplication, so only the accessor stays.
 */
public class EzvizApplication {

    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }
}
