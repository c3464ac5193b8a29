package com.norvanex.modulenetrequest.model;

/**
 * One entry of a title list (the top bar's tab strip): title, icon URL and weight (1 = current).
 */
public class YjSearchResultBean {
    private String title;
    private String icon;
    private int weight;
    // a search result of a subscribed source: its link, summary, picture and source line
    private String url;
    private String introduction;
    private String imgurl;
    private String bottom;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public String getUrl() {
        return url;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getBottom() {
        return bottom;
    }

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
