// Stand-in for a type of the vivo push SDK (com.vivo.push, a vendor jar that no registry serves),
// with only the members that the SDK fragments in src/main call: the link to the push service; a command
// sent to the service's package is kept, as the service is not rebuilt.
package com.vivo.push.a;

import android.content.Context;

import com.vivo.push.g;

import java.util.ArrayList;
import java.util.List;

public class a {
    /** The commands sent, each with the package it went to. */
    public static final List<Object[]> sent = new ArrayList<>();

    public static void a(Context context, String servicePackage, g command) {
        synchronized (sent) {
            sent.add(new Object[]{servicePackage, command});
        }
    }
}
