package com.norvanex.modulewebgecko.beans;

import org.mozilla.geckoview.Image;
import org.mozilla.geckoview.WebExtension;

/**
 * A row of the installed-extensions list: what the list shows of a WebExtension.
 */
public class LikeWebExtension {
    public String id;
    public String name;
    public String version;
    public String description;
    public Image icon;
    public boolean enabled;
    public boolean allowedInPrivateBrowsing;

    public LikeWebExtension(WebExtension extension) {
        id = extension.id;
        name = extension.metaData.name;
        version = extension.metaData.version;
        description = extension.metaData.description;
        icon = extension.metaData.icon;
        enabled = extension.metaData.enabled;
        allowedInPrivateBrowsing = extension.metaData.allowedInPrivateBrowsing;
    }
}
