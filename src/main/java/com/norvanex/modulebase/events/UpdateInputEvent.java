/*
 * Carries one media entry: name, URL, titles, original URL, tag, request headers, optional m3u8
 * text, timing values, weight, a good flag and a message. Most fields are public, so callers can
 * read or write them directly as well as through the accessors. Only setHeaders does more than
 * assign, because it strips a Range header before storing the map.
 */
package com.norvanex.modulebase.events;

import java.util.Map;

public class UpdateInputEvent {
    /**
     * Name and Url are the capitalized public fields behind getName, setName, getUrl and setUrl.
     */
    public String Name;
    public boolean select;
    public String Url;

    /**
     * Starts as an empty string rather than null.
     */
    private String m3u8Content = "";
    /**
     * Package-private, and 0 until setWeight is called.
     */
    long weight;

    public void setUrl(String url) {
        Url = url;
    }

    public long getWeight() {
        return weight;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getM3u8Content() {
        return m3u8Content;
    }

    public String getMsg() {
        return msg;
    }

    public String getName() {
        return Name;
    }

    public String getOriginTitle() {
        return originTitle;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public long getStarttime() {
        return starttime;
    }

    public String getTag() {
        return tag;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return Url;
    }

    public boolean isGood() {
        return good;
    }

    public boolean isSelect() {
        return select;
    }

    public void setGood(boolean good) {
        this.good = good;
    }

    /**
     * Removes any Range key from the map the caller passed, then keeps that same map instance. A
     * null map makes remove throw; the trace is printed and null is stored. An unmodifiable map
     * also throws on remove and is stored unchanged.
     */
    public void setHeaders(Map<String, String> headers) {
        try {
            headers.remove("Range");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.headers = headers;

    }

    public void setM3u8Content(String m3u8Content) {
        this.m3u8Content = m3u8Content;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOriginTitle(String originTitle) {
        this.originTitle = originTitle;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean good;
    public String msg;
    public String originUrl;
    public String originTitle;
    public String title;
    public String tag;
    /**
     * Holds the exact map given to setHeaders, so later changes through either reference are seen
     * by both.
     */
    public Map<String, String> headers;
    /**
     * Time starts at -1, while starttime starts at 0.
     */
    public long time = -1;
    public long starttime;
}
