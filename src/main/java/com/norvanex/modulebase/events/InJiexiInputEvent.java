/*
 * Holds a URL, which starts as null, and a progress value that starts at 10 until setProgress
 * changes it.
 */
package com.norvanex.modulebase.events;

public class InJiexiInputEvent {
    int progress = 10;
    String url;

    public int getProgress() {
        return progress;
    }

    public String getUrl() {
        return url;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
