/*
 * Delivers a bind result to listener c.c. It calls onReceiveRegId only when the captured id is
 * non-empty, then always calls onBind with the command's g and c fields.
 */
package com.vivo.push.callback;

import android.text.TextUtils;

final class d$1 implements Runnable {
    final d c;
    final String a;
    final com.vivo.push.b.i b;

    d$1(d task, String regId, com.vivo.push.b.i command) {
        c = task;
        a = regId;
        b = command;
    }

    @Override
    public final void run() {
        if (!TextUtils.isEmpty(a)) {
            c.c.onReceiveRegId(c.a_7, a);
        }
        c.c.onBind(c.a_7, b.g, b.c);
    }
}
