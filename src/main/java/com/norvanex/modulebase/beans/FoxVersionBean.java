/*
 * Holds version details: name, version string, rebuild number and update URL, all read-only
 * through getters. Integer fields start null, so assigning an unset rebuild to an int throws
 * NullPointerException.
 */
package com.norvanex.modulebase.beans;

public class FoxVersionBean {

    private Integer code;
    private Integer rebuild;
    private String updateurl;
    private String version;
    private String name;

    public Integer getRebuild() {
        return rebuild;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public String getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }
}
