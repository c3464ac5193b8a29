/*
 * Reports the progress of one item by URL, with an optional id and name. File size, downloaded
 * size and speed are kept as preformatted strings. Each constructor sets the URL and a progress
 * value, and the URL-only constructor supplies 100 itself.
 */
package com.norvanex.modulebase.events;

public class PicInputEvent {
    public PicInputEvent(String url, int progress) {
        this.url = url;
        this.progress = progress;
    }

    public PicInputEvent(int id, String url, int progress) {
        this.id = id;
        this.url = url;
        this.progress = progress;
    }

    /**
     * Progress is fixed at 100 here, with no argument for it.
     */
    public PicInputEvent(String url) {
        this.url = url;
        this.progress = 100;
    }

    int progress;
    String url;
    String downloadedSize;
    /**
     * Speed starts empty, while downloadedSize, fileSize and name start as null.
     */
    String speed = "";

    /**
     * Id has no setter, so this returns 0 unless the three-argument constructor set it.
     */
    public int getId() {
        return id;
    }

    int id;
    String fileSize;
    String name;

    public String getDownloadedSize() {
        return downloadedSize;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }

    public String getSpeed() {
        return speed;
    }

    public String getUrl() {
        return url;
    }

    public void setDownloadedSize(String downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
