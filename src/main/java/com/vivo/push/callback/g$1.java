/*
 * Captures a delete-tags outcome: result code, tag list, id list and request id. It later passes
 * them unchanged, in that order, to e.c.onDelTags together with e.a_7.
 */
package com.vivo.push.callback;

import java.util.List;

final class g$1 implements Runnable {
    final g e;
    final int a;
    final List b;
    final List c;
    final String d;

    g$1(g task, int resultCode, List tags, List ids, String requestId) {
        e = task;
        a = resultCode;
        b = tags;
        c = ids;
        d = requestId;
    }

    @Override
    public final void run() {
        e.c.onDelTags(e.a_7, a, b, c, d);
    }
}
