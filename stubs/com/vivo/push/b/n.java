// Stand-in for a type of the vivo push SDK (com.vivo.push, a vendor jar that no registry serves),
// with only the members that the SDK fragments in src/main call: a log line from the service: c the text, d its level, e whether it is shown.
package com.vivo.push.b;

import com.vivo.push.g;

public class n extends g {
    public String c;
    public int d;
    public boolean e;
}
