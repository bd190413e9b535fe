/*
 * Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: the permission names used.
 */
package com.hjq.permissions;

import android.Manifest;

public final class Permission {
    public static final String CALL_PHONE = Manifest.permission.CALL_PHONE;
}
