// Stand-in for a type of the vivo push SDK (com.vivo.push, a vendor jar that no registry serves),
// with only the members that the SDK fragments in src/main call: the command sent in place of a client command.
package com.vivo.push.b;

import com.vivo.push.g;

public class e extends g {
    public e() {
    }
}
