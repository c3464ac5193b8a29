package com.norvanex.modulefunc.beans;

/**
 * A news source: its title and whether it is one of the user's own (local) sources.
 */
public class NewsV2Bean {
    private String title;
    private boolean localHave;

    public String getTitle() {
        return title;
    }

    public boolean isLocalHave() {
        return localHave;
    }
}
