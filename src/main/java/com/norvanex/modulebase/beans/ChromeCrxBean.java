/*
 * Describes one browser extension by version, names, URLs, id, path and enabled flag. Only id,
 * name, path and update URL are exposed, through getters, and there are no setters.
 */
package com.norvanex.modulebase.beans;

public class ChromeCrxBean {
    String version;
    String description;
    boolean enabled;
    String homepageUrl;
    String updateUrl;
    String shortName;
    String optionsUrl;
    String name;
    String id;
    String path;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
