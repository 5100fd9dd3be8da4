/*
 * Holds two permission name strings as constants, grouped in a nested permission class.
 */
package com.braronex;

public final class Manifest {
    public static final class permission{
        public static final String MAPS_RECEIVE="com.july.lpgaandroid.permission.MAPS_RECEIVE";
        public static final String C2D_MESSAGE="com.july.lpgaandroid.permission.C2D_MESSAGE";
    }
}
