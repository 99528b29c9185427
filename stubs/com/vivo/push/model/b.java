// Stand-in for a type of the vivo push SDK (com.vivo.push, a vendor jar that no registry serves),
// with only the members that the SDK fragments in src/main call: the push service found on the device: a its
// package, e its flag that calls for the replacement command.
package com.vivo.push.model;

public class b {
    public String a;
    public boolean e;
}
