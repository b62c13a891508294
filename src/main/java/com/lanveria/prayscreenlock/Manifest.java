/*
 * Holds the permission name string used for push message broadcasts.
 */
package com.lanveria.prayscreenlock;

public final class Manifest {
    public static final class permission {
        /**
         * 消息推送广播
         */
        public static final String C2D_MESSAGE="com.lanveria.prayscreenlock.permission.C2D_MESSAGE";
    }
}
