// Stand-in for the camera cloud SDK's database helper: the SDK's settings file of the app.
package com.oblatix.opensdk.data;

import android.content.Context;

public class EZDatabaseHelper {
    final Context context;

    public EZDatabaseHelper(Context context) {
        this.context = context;
    }
}
