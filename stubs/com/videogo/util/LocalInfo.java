// Stand-in for the camera cloud SDK's local settings: the server addresses, the access token (kept
// in the app's preferences once saved), the user and the app's identity.
package com.videogo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.bean.EZAccessTokenInternal;

import java.util.UUID;

public class LocalInfo {
    private static LocalInfo sInstance;

    private String servAddr = "";
    private String originalServAddr = "";
    private String authServAddr = "";
    private String pushAddr = "";
    private String userCode = "";
    private String userName = "";
    private String hardwareCode;
    private EZAccessTokenInternal token;

    public static synchronized LocalInfo getInstance() {
        if (sInstance == null) {
            sInstance = new LocalInfo();
            SharedPreferences prefs = sInstance.prefs();
            if (prefs != null && prefs.contains("accessToken")) {
                EZAccessTokenInternal t = new EZAccessTokenInternal();
                t.setAccessToken(prefs.getString("accessToken", ""));
                t.setRefresh_token(prefs.getString("refreshToken", ""));
                t.setExpire(prefs.getLong("expire", 0));
                t.setOpen_id(prefs.getString("openId", ""));
                t.setScope(prefs.getString("scope", ""));
                sInstance.token = t;
            }
        }
        return sInstance;
    }

    public Context getContext() {
        return OblatixAPI.mApplication;
    }

    private SharedPreferences prefs() {
        Context context = getContext();
        return context == null ? null : context.getSharedPreferences("oblatix_sdk", Context.MODE_PRIVATE);
    }

    public synchronized EZAccessTokenInternal getEZAccesstoken() {
        if (token == null) {
            token = new EZAccessTokenInternal();
        }
        return token;
    }

    public synchronized void setEZAccessToken(EZAccessTokenInternal token) {
        this.token = token;
        if (token == null && prefs() != null) {
            prefs().edit().clear().apply();
        }
    }

    public void setAccessToken(String accessToken) {
        getEZAccesstoken().setAccessToken(accessToken);
    }

    public void saveEZAccesstoken() {
        EZAccessTokenInternal t = getEZAccesstoken();
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString("accessToken", t.getAccessToken()).putString("refreshToken", t.getRefresh_token())
                    .putLong("expire", t.getExpire()).putString("openId", t.getOpen_id())
                    .putString("scope", t.getScope()).apply();
        }
    }

    public boolean getIsLogin() {
        return getEZAccesstoken().getAccessToken() != null && getEZAccesstoken().getAccessToken().length() > 0;
    }

    public String getServAddr() {
        return servAddr;
    }

    public void setServAddr(String servAddr) {
        this.servAddr = servAddr;
        if (originalServAddr.length() == 0) {
            originalServAddr = servAddr;
        }
    }

    public String getOriginalServAddr() {
        return originalServAddr;
    }

    public String getOAuthServAddr() {
        return authServAddr;
    }

    public void setAuthServAddr(String authServAddr) {
        this.authServAddr = authServAddr;
    }

    public String getPushAddr() {
        return pushAddr;
    }

    public void setPushAddr(String pushAddr) {
        this.pushAddr = pushAddr;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPackageName() {
        return getContext() == null ? "" : getContext().getPackageName();
    }

    public String getAppName() {
        return getContext() == null ? "" : String.valueOf(getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()));
    }

    public String getFilePath() {
        return getContext() == null ? "" : getContext().getFilesDir().getAbsolutePath();
    }

    /** A code of this install, made once and kept in the preferences. */
    public synchronized String getHardwareCode() {
        if (hardwareCode == null && getContext() != null) {
            SharedPreferences prefs = getContext().getSharedPreferences("oblatix_device", Context.MODE_PRIVATE);
            hardwareCode = prefs.getString("hardwareCode", null);
            if (hardwareCode == null) {
                hardwareCode = MD5Util.md5Crypto(UUID.randomUUID().toString());
                prefs.edit().putString("hardwareCode", hardwareCode).apply();
            }
        }
        return hardwareCode == null ? "" : hardwareCode;
    }
}
