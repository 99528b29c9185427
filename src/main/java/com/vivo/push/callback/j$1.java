/*
 * Passes command a's c, d and e fields, with b.a_7, to b.c.onLog when run.
 */
package com.vivo.push.callback;

final class j$1 implements Runnable {
    final j b;
    final com.vivo.push.b.n a;

    j$1(j task, com.vivo.push.b.n command) {
        b = task;
        a = command;
    }

    @Override
    public final void run() {
        b.c.onLog(b.a_7, a.c, a.d, a.e);
    }
}
