package com.norvanex.modulenetrequest.model;

/**
 * One entry of a title list (the top bar's tab strip): title, icon URL and weight (1 = current).
 */
public class YjSearchResultBean {
    private String title;
    private String icon;
    private int weight;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
