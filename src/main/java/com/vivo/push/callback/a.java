/*
 * Checks a client command before forwarding it. It looks up a record with r.a(a_7); if there is
 * none, it reports code 1005 for the command's e through d.a() and stops. If the record's e flag
 * is set, it reports 1004 and forwards a new b.e command in place of the original. Otherwise q.a
 * must return 0, or its code is reported and nothing is forwarded.
 */
package com.vivo.push.callback;

public final class a extends com.vivo.push.e {
    public a(com.vivo.push.g command) {
        super(command);
    }

    @Override
    protected final void a(com.vivo.push.g command) {
        // Every command reaching this handler must be a b.c, or the cast throws
        // ClassCastException.
        com.vivo.push.b.c clientCommand = (com.vivo.push.b.c) command;
        com.vivo.push.model.b clientInfo = com.vivo.push.util.r.a(a_7);
        if (clientInfo == null) {
            com.vivo.push.d.a().a(clientCommand.e, 1005, new Object[0]);
            return;
        }
        String str = clientInfo.a;
        if (clientInfo.e) {
            // report the state and forward a replacement command instead of the original
            com.vivo.push.d.a().a(clientCommand.e, 1004, new Object[0]);
            command = new com.vivo.push.b.e();
        } else {
            int errorCode = com.vivo.push.util.q.a(clientCommand);
            if (errorCode != 0) {
                com.vivo.push.d.a().a(clientCommand.e, errorCode, new Object[0]);
                return;
            }
        }
        // command is either the original, which passed q.a, or the b.e replacement; it goes out
        // with the record's a string.
        com.vivo.push.a.a.a(a_7, str, command);
    }
}
