// Stand-in for a type of the vivo push SDK (com.vivo.push, a vendor jar that no registry serves),
// with only the members that the SDK fragments in src/main call: a client command: e its request id, f the
// app id it is sent for.
package com.vivo.push.b;

import com.vivo.push.g;

public class c extends g {
    public String e;
    public String f;
}
