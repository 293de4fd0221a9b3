package com.quariria.info;

/**
 * Holds this package's own JPush message permission name.
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.quariria.info.permission.JPUSH_MESSAGE";
    }
}
