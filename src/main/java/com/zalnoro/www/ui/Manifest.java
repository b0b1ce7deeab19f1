/*
 * Declares the JPush message permission name as a string constant.
 */
package com.zalnoro.www.ui;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zalnoro.www.ui.permission.JPUSH_MESSAGE";
    }
}
