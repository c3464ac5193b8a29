package com.norvanex.modulebase.sniffer.models;

import java.util.Map;

/**
 * A sniffed resource checked and ready to show in the sniff list (type, size, format, playlist).
 */
public class VideoInfo {
    private String url;
    private String fileName;
    private String sourcePageUrl;
    private String sourcePageTitle;
    private String source;
    private String videoFormat;
    private DetectedVideoInfo.ResourceType type;
    private DetectedVideoInfo.OriginType fromjx;
    private boolean blocked;
    private boolean good;
    private boolean white;
    private long size;
    private long time;
    private double duration;
    private String m3u8Content;
    private String m3u8ContentTz;
    public Map<String, String> headers;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSourcePageUrl() {
        return sourcePageUrl;
    }

    public void setSourcePageUrl(String sourcePageUrl) {
        this.sourcePageUrl = sourcePageUrl;
    }

    public void setSourcePageTitle(String sourcePageTitle) {
        this.sourcePageTitle = sourcePageTitle;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public DetectedVideoInfo.ResourceType getType() {
        return type;
    }

    public void setType(DetectedVideoInfo.ResourceType type) {
        this.type = type;
    }

    public void setFromjx(DetectedVideoInfo.OriginType fromjx) {
        this.fromjx = fromjx;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /** Long enough to be a real video rather than an ad clip. */
    public void setGood(boolean good) {
        this.good = good;
    }

    /** From a whitelisted site, played without asking. */
    public void setWhite(boolean white) {
        this.white = white;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** Time the check took, in ms. */
    public void setTime(long time) {
        this.time = time;
    }

    /** Playlist length in seconds. */
    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setM3u8Content(String m3u8Content) {
        this.m3u8Content = m3u8Content;
    }

    /** Playlist text captured by the page, kept as a fallback for the network read. */
    public String getM3u8ContentTz() {
        return m3u8ContentTz;
    }

    public void setM3u8ContentTz(String m3u8ContentTz) {
        this.m3u8ContentTz = m3u8ContentTz;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getM3u8Content() {
        return m3u8Content;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public long getSize() {
        return size;
    }

    public double getDuration() {
        return duration;
    }
}
