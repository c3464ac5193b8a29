/*
 * Holds a name and URL, both starting as null, and a selected flag that starts false, each read
 * and written through plain accessors.
 */
package com.norvanex.modulebase.events;

public class TVPlayEvent {
     String name;
     String url;

    public boolean isSelected() {
        return selected;
    }

    boolean selected;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
