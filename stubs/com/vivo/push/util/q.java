// Stand-in for a type of the vivo push SDK (com.vivo.push, a vendor jar that no registry serves),
// with only the members that the SDK fragments in src/main call: checks a client command before it is sent:
// 0, or 1002 when it names no app id.
package com.vivo.push.util;

import com.vivo.push.b.c;

public class q {
    public static int a(c command) {
        return command.f == null || command.f.isEmpty() ? 1002 : 0;
    }
}
