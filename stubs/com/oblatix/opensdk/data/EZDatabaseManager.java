// Stand-in for the camera cloud SDK's database: keeps the version of the loaded error table.
package com.oblatix.opensdk.data;

import android.content.Context;
import android.content.SharedPreferences;

public class EZDatabaseManager {
    private static EZDatabaseManager sInstance;
    private final SharedPreferences prefs;

    private EZDatabaseManager(EZDatabaseHelper helper) {
        prefs = helper.context.getSharedPreferences("oblatix_sdk_db", Context.MODE_PRIVATE);
    }

    public static synchronized void initializeInstance(EZDatabaseHelper helper) {
        if (sInstance == null) {
            sInstance = new EZDatabaseManager(helper);
        }
    }

    public static synchronized EZDatabaseManager getInstance() {
        return sInstance;
    }

    public String getErrorTableVersion() {
        return prefs.getString("errorTableVersion", "0");
    }

    public void setErrorTableVersion(String version) {
        prefs.edit().putString("errorTableVersion", version).apply();
    }
}
