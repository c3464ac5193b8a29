/*
 * Adapts the platform GeolocationPermissions.Callback to the PermissionCallBack interface by
 * forwarding invoke with its arguments unchanged.
 */
package com.norvanex.modulewebbase.impls;

import android.webkit.GeolocationPermissions;

public class InnerPermissionCallBack implements PermissionCallBack {
    int useWebViewTag = 0;
    GeolocationPermissions.Callback callback;

    public InnerPermissionCallBack(GeolocationPermissions.Callback callback) {
        // Set to 1 for every instance built through this constructor.
        useWebViewTag = 1;
        this.callback = callback;
    }

    @Override
    public void invoke(String origin, boolean allow, boolean retain) {
        callback.invoke(origin, allow, retain);
    }
}
