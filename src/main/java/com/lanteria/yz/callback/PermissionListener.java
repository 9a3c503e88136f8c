/*
 * Reports a permission request's outcome: granted, or denied with the list of refused entries.
 */
package com.lanteria.yz.callback;

import java.util.List;

public interface PermissionListener {
    void granted();

    void denied(List<String> deniedList);

}
