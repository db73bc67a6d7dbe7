/*
 * Holds the custom push-message permission name as a string constant.
 */
package com.cytazo.quikpass;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.quikpass.permission.C2D_MESSAGE";
    }
}
