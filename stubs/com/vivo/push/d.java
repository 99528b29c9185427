// Stand-in for a type of the vivo push SDK (com.vivo.push, a vendor jar that no registry serves),
// with only the members that the SDK fragments in src/main call: the client side's result desk; a result
// (request id, code, values) is kept for the caller that asked under that request id.
package com.vivo.push;

import java.util.HashMap;
import java.util.Map;

public class d {
    private static final d instance = new d();
    private final Map<Object, Integer> codes = new HashMap<>();

    public static d a() {
        return instance;
    }

    public synchronized void a(Object requestId, int code, Object[] values) {
        codes.put(requestId, code);
    }

    /** The last result code for requestId, or null. */
    public synchronized Integer b(Object requestId) {
        return codes.get(requestId);
    }
}
