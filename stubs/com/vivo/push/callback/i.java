// Stand-in for a type of the vivo push SDK (com.vivo.push, a vendor jar that no registry serves),
// with only the members that the SDK fragments in src/main call: the task that hands a service answer to the
// app's callback c, with the app's context a_7.
package com.vivo.push.callback;

import android.content.Context;

import com.vivo.push.PushCallback;

public final class i {
    public final Context a_7;
    public final PushCallback c;

    public i(Context context, PushCallback callback) {
        a_7 = context;
        c = callback;
    }
}
