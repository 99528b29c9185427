// Stand-in for a type of the vivo push SDK (com.vivo.push, a vendor jar that no registry serves),
// with only the members that the SDK fragments in src/main call: a tag list answer: g the result code, c the tags, f the request id.
package com.vivo.push.b;

import com.vivo.push.g;

import java.util.List;

public class m extends g {
    public int g;
    public List<String> c;
    public String f;
}
