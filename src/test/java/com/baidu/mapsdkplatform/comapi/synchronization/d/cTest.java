/*
 * Checks that c.a turns a string into 32 lowercase hex digits, and returns null for both an empty
 * string and null.
 */
package com.baidu.mapsdkplatform.comapi.synchronization.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class cTest {
    @Test
    public void md5InLowerCaseHexOrNullForNothing() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", c.a("abc"));
        assertNull(c.a(""));
        assertNull(c.a(null));
    }
}
