/*
 * Holds the C2D_MESSAGE permission name as a constant string for code that needs it.
 */
package com.zalvilia.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalvilia.android.permission.C2D_MESSAGE";
    }
}
