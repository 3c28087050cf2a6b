/*
 * Holds permission name strings as constants.
 */
package com.dalrotix.mobiltaksisurucu;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dalrotix.mobiltaksisurucu.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.dalrotix.mobiltaksi.permission.MAPS_RECEIVE";
    }
}
