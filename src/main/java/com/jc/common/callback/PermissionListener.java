/*
 * Reports a permission request result: granted, or the denied permission names.
 */
package com.jc.common.callback;

import java.util.List;

public interface PermissionListener {
    void granted();

    void denied(List<String> deniedPermissions);
}
