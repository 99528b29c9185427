/*
 * Holds custom permission name strings as compile-time constants in a nested permission class, so
 * other code can refer to them as Manifest.permission.NAME instead of repeating the literals.
 */
package com.garlevel.android.service;

public final class Manifest {
    /**
     * Every field is a static final String initialized with a literal, so the compiler copies the
     * value into each place that uses it.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "oblatix.ezopensdk.permission.C2D_MESSAGE";
        public static final String OBLATIX_MESSAGE = "oblatix.ezopensdk.push.sdk.permission.OBLATIX_MESSAGE";
        public static final String MESSAGE = "com.garlevel.android.service.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.garlevel.android.service.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.garlevel.android.service.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.garlevel.android.service.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.garlevel.android.service.permission.PUSH_WRITE_PROVIDER";
        public static final String service = "getui.permission.GetuiService.com.garlevel.android.service";
    }
}
