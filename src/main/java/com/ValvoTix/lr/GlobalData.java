/*
 * Static fields hold app-wide keys that other code assigns. The FeatureInfo map is the only state
 * guarded here, with every access synchronized on the class.
 */
package com.ValvoTix.lr;

import com.ValvoTix.lr.Entity.FeatureInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide settings and the registry of H5 calls that wait for a screen's result, kept by
 * the call's session id.
 */
public class GlobalData {
    public static String APP_KEY = "";
    public static String AppSecret = "";

    public static String lcAPPID = "";
    public static String lcAPPSecret = "";
    public static String lcDeviceSerial = "";
    public static String lcAdminAccount = "";
    public static String lcAccessToken = "";

    private static final Map<String, FeatureInfo> featureInfos = new HashMap<>();

    public static synchronized void AddFeatureInfo(FeatureInfo featureInfo) {
        // Keyed by the session id at the time of the call. A second info with the same id replaces
        // the first, and a null id is an allowed HashMap key.
        featureInfos.put(featureInfo.getSessionID(), featureInfo);
    }

    public static synchronized FeatureInfo GetFeatureInfo(String sessionID) {
        // Returns null for an unknown id; nothing here removes entries.
        return featureInfos.get(sessionID);
    }

    /**
     * Access tokens of the camera cloud, by app key.
     */
    public static class YsAccessTokenList {
        private static final Map<String, String> tokens = new HashMap<>();

        /**
         * Synchronized on YsAccessTokenList, a different lock from GlobalData's own methods.
         */
        public static synchronized boolean isExists(String appKey) {
            return tokens.containsKey(appKey);
        }
    }
}
