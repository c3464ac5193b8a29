package com.norvanex.modulenetrequest.model;

/**
 * A search engine: name, query url with %s for the words (urlpc: its desktop form), icon url and
 * a short intro.
 */
public class SearchEnigneBean {

    public String name;
    public String url;
    public String urlpc;
    public String icon;
    public String intro;

    public SearchEnigneBean(String name, String url, String icon) {
        this.name = name;
        this.url = url;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getIntro() {
        return intro;
    }
}
