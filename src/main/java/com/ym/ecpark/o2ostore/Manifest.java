/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.ym.ecpark.o2ostore;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ym.ecpark.o2ostore.permission.JPUSH_MESSAGE";
    }
}
