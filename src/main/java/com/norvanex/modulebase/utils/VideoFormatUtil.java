package com.norvanex.modulebase.utils;

import com.norvanex.modulebase.beans.VideoFormat;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells media from other resources by a bare extension ("mp4") or a Content-Type text
 * (e.g. "[video/mp4]").
 */
public class VideoFormatUtil {
    private static final List<String> VIDEO = Arrays.asList("mp4", "m3u8", "flv", "webm", "mkv",
            "mov", "avi", "3gp", "ts", "f4v", "m4v", "mp3", "m4a", "aac", "wav", "ogg");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "webp",
            "bmp", "svg", "ico");

    public static boolean containsVideoExtension(String s) {
        return is(s, VIDEO, "video/", "audio/", "mpegurl");
    }

    public static boolean containsImageExtension(String s) {
        return is(s, IMAGE, "image/");
    }

    /**
     * Format from the url's media extension, else the Content-Type's subtype; playlists are "m3u8".
     */
    public static VideoFormat detectFormat(String url, String mime) {
        String m = mime == null ? "" : mime.toLowerCase(Locale.ROOT).replaceAll("[\\[\\]\\s]", "");
        String ext = FileUtil.getExtension(url);
        if (m.contains("mpegurl") || ext.equals("m3u8")) {
            return new VideoFormat("m3u8");
        }
        int slash = m.indexOf('/');
        if (VIDEO.contains(ext) || IMAGE.contains(ext) || slash < 0) {
            return new VideoFormat(ext);
        }
        return new VideoFormat(m.substring(slash + 1).replaceFirst("[;,].*$", ""));
    }

    private static boolean is(String s, List<String> exts, String... mimes) {
        if (s == null) {
            return false;
        }
        s = s.toLowerCase(Locale.ROOT);
        for (String m : mimes) {
            if (s.contains(m)) {
                return true;
            }
        }
        return exts.contains(s);
    }
}
