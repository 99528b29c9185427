/*
 * Captures a delete-alias outcome: result code, alias list, id list and request id. It later
 * passes them unchanged, in that order, to e.c.onDelAlias together with e.a_7.
 */
package com.vivo.push.callback;

import java.util.List;

final class g$2 implements Runnable {
    final g e;
    final int a;
    final List b;
    final List c;
    final String d;

    g$2(g task, int resultCode, List aliases, List ids, String requestId) {
        e = task;
        a = resultCode;
        b = aliases;
        c = ids;
        d = requestId;
    }

    @Override
    public final void run() {
        e.c.onDelAlias(e.a_7, a, b, c, d);
    }
}
