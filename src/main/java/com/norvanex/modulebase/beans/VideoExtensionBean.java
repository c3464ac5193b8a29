/*
 * Carries one detected media item: its url, ext, type, title, name, size text and byte count, the
 * page and tab it came from, request headers, optional m3u8 playlist text and its on-screen
 * position. Only headers and m3u8Content have setters. The private fields must be filled by
 * reflection, for example field-based deserialization, and the package-private fields can also be
 * set by code in this package.
 */
package com.norvanex.modulebase.beans;

import java.io.Serializable;

public class VideoExtensionBean implements Serializable {
    private String ext;
    private String url;
    private String type;
    private String title;
    private PlaceBean place;
    private String name;
    /**
     * size and sizelong are independent fields; this class converts neither one into the other.
     */
    private String size;
    String pageurl;
    private String headers;
    private String m3u8Content;
    long sizelong;
    private int tabid;

    public String getExt() {
        return ext;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public PlaceBean getPlace() {
        return place;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getPageurl() {
        return pageurl;
    }

    public String getHeaders() {
        return headers;
    }

    public String getM3u8Content() {
        return m3u8Content;
    }

    public long getSizelong() {
        return sizelong;
    }

    public int getTabid() {
        return tabid;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public void setM3u8Content(String m3u8Content) {
        this.m3u8Content = m3u8Content;
    }

    /**
     * The media's position on the page as four doubles; hbz and wbz are kept as given.
     */
    public static class PlaceBean implements Serializable {

        private double top;
        private double left;
        private double hbz;
        private double wbz;

        public double getTop() {
            return top;
        }

        public  double getLeft() {
            return left;
        }

        public double getHbz() {
            return hbz;
        }

        public double getWbz() {
            return wbz;
        }
    }
}
