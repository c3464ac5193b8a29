/*
 * Holds the details of one download request as a plain mutable object. The four-argument
 * constructor sets name, URL, target path and referrer, and setters add length, content
 * disposition, MIME type and user agent later. Name and path have no setters, so outside the
 * package only the constructor sets them. Cookie and showurl have no accessors in this class.
 */
package com.norvanex.modulebase.events;

public class AddNewDownloadTaskEvent {
    /**
     * Stays 0 unless setContentLength is called.
     */
    long contentLength;
    String name = "";
    String url = "";
    String path = "";
    String refer = "";
    /**
     * These fields start as null, while name, url, path, refer and userAgent start as empty
     * strings.
     */
    String contentDisposition;
    String cookie;
    String showurl;
    String userAgent = "";

    String mimetype;

    /**
     * Stores each argument as given, so a null argument replaces the empty default with null.
     */
    public AddNewDownloadTaskEvent(String name, String url, String path, String refer) {
        this.name = name;
        this.url = url;
        this.refer = refer;
        this.path = path;
    }

    /**
     * Leaves every field at its default value.
     */
    public AddNewDownloadTaskEvent() {

    }

    public String getContentDisposition() {
        return contentDisposition;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getMimetype() {
        return mimetype;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getRefer() {
        return refer;
    }

    public String getUrl() {
        return url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
