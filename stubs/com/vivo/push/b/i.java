// Stand-in for a type of the vivo push SDK (com.vivo.push, a vendor jar that no registry serves),
// with only the members that the SDK fragments in src/main call: a bind answer: g the result code, c the request id.
package com.vivo.push.b;

import com.vivo.push.g;

public class i extends g {
    public int g;
    public String c;
}
