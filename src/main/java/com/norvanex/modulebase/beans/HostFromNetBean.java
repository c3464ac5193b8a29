package com.norvanex.modulebase.beans;

/**
 * A host of the ad-block list as the server sends it; a "--" prefix marks a whitelist entry.
 */
public class HostFromNetBean {
    private String host;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
