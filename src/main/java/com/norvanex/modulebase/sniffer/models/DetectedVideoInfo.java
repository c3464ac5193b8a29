/*
 * Holds one resource found on a web page: its URL, the URL and title of the page it came from, its
 * ResourceType, a blocked flag, its OriginType, a string map, an optional WebResourceSimpleAdapter
 * and an m3u8 extra string. The constructor fills everything except m3u8Extra, which stays null
 * until setM3u8Extra is called. Afterwards url and m3u8Extra change through setters, while type,
 * blocked and resonsed are public and can be written directly.
 */
package com.norvanex.modulebase.sniffer.models;

import java.util.Map;

public class DetectedVideoInfo {
    private String url;
    private String sourcePageUrl;
    private String sourcePageTitle;

    public ResourceType type;
    public boolean blocked;
    /**
     * The XIUTAN default is always replaced in the constructor, even by null if null is passed.
     */
    private OriginType fromjx = OriginType.XIUTAN;
    private Map<String, String> mps;
    public WebResourceSimpleAdapter resonsed = null;


    //资源来源类型
    public enum OriginType {
        JS,//来自js注入
        JIEXI,//来自解析
        XIUTAN,//来自嗅探
        BROWSERSURE//来自自身确认
    }

    /**
     * Despite the is prefix, returns the OriginType rather than a boolean.
     */
    public OriginType isFromjx() {
        return fromjx;
    }

    public DetectedVideoInfo(String url, String sourcePageUrl, String sourcePageTitle,
                             ResourceType type, boolean blocked, boolean m3u8, Map<String, String> mp,
                             OriginType ismMixedorJust, WebResourceSimpleAdapter reponsed) {
        this.url = url;
        this.sourcePageUrl = sourcePageUrl;
        this.sourcePageTitle = sourcePageTitle;
        this.type = type;
        this.blocked = false;
        this.mps = mp;
        this.fromjx = ismMixedorJust;
        this.blocked = blocked;
        this.resonsed = reponsed;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public Map<String, String> getMps() {
        return mps;
    }

    public WebResourceSimpleAdapter getResonsed() {
        return resonsed;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSourcePageUrl() {
        return sourcePageUrl;
    }

    public String getSourcePageTitle() {
        return sourcePageTitle;
    }
    String m3u8Extra;

    public String getM3u8Extra() {
        return m3u8Extra;
    }

    public void setM3u8Extra(String m3u8Extra) {
        this.m3u8Extra = m3u8Extra;
    }

    public enum ResourceType {
        VIDEO,
        PICTURE,
        OTHERS
    }


}
