// Stand-in for a type of the vivo push SDK (com.vivo.push, a vendor jar that no registry serves),
// with only the members that the SDK fragments in src/main call: a task that handles one command; a_7 is
// the app's context, set before the task is run.
package com.vivo.push;

import android.content.Context;

public abstract class e implements Runnable {
    public Context a_7;
    private final g command;

    public e(g command) {
        this.command = command;
    }

    protected abstract void a(g command);

    @Override
    public void run() {
        a(command);
    }
}
