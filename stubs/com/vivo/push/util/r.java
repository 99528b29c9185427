// Stand-in for a type of the vivo push SDK (com.vivo.push, a vendor jar that no registry serves),
// with only the members that the SDK fragments in src/main call: finds the push service. The device is played
// by settings: "vivo.push.service" names the service's package (absent: no service) and
// "vivo.push.service.e" sets its flag e.
package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.model.b;

public class r {
    public static b a(Context context) {
        String pkg = System.getProperty("vivo.push.service");
        if (pkg == null) {
            return null;
        }
        b info = new b();
        info.a = pkg;
        info.e = Boolean.getBoolean("vivo.push.service.e");
        return info;
    }
}
