package com.norvanex.modulewebbase.impls;

/**
 * The dollar sign is part of this top-level name; this is not a nested Callback class.
 */
public interface YjGeolocationPermissions$Callback {
    /**
     * Sets the Geolocation permission state for the supplied origin.
     *
     * @param origin The origin for which Geolocation permissions are
     *               defined.
     * @param allow  Whether or not the origin should be allowed to use the
     *               Geolocation API.
     * @param retain Whether the permission should be retained beyond the
     *               lifetime of a page currently being displayed by a WebView.
     */
    void invoke(String origin, boolean allow, boolean retain);
}
