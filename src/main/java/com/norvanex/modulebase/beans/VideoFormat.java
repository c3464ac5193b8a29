package com.norvanex.modulebase.beans;

/**
 * Media format of a resource, named by its extension ("mp4", "m3u8", "png").
 */
public class VideoFormat {
    private final String name;

    public VideoFormat(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
