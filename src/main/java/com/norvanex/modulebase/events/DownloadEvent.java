/*
 * Holds a name and URL, both starting empty, and a fromplayer flag that has no setter here, so
 * only code in this package can change it.
 */
package com.norvanex.modulebase.events;

public class DownloadEvent {
    String name ="" ;
    String url = "";
    boolean fromplayer = false;
    public boolean isFromplayer() {
        return fromplayer;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
