/*
 * Passes command a's g, c and f fields, with b.a_7, to b.c.onListTags when run.
 */
package com.vivo.push.callback;

final class i$1 implements Runnable {
    final i b;
    final com.vivo.push.b.m a;

    i$1(i task, com.vivo.push.b.m command) {
        b = task;
        a = command;
    }

    @Override
    public final void run() {
        b.c.onListTags(b.a_7, a.g, a.c, a.f);
    }
}
