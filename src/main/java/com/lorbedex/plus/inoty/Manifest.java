/*
 * Declares the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.lorbedex.plus.inoty;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.lorbedex.plus.inoty.permission.C2D_MESSAGE";
    }
}
