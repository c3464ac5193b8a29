package com.norvanex.modulebase.utils;

import android.text.TextUtils;

import com.norvanex.modulebase.sniffer.models.VideoInfo;

import java.net.URI;

/**
 * Reads the m3u8 playlist a sniffed resource carries: its total length and the media playlist
 * text (a master playlist is followed to its first stream).
 */
public class M3U8Util {

    public static M3u8Bean figureM3U8Msg(VideoInfo info) {
        M3u8Bean bean = new M3u8Bean();
        String content = info.getM3u8Content();
        if (TextUtils.isEmpty(content) || !content.trim().startsWith("#EXTM3U")) return bean;
        if (!content.contains("#EXTINF") && content.contains("#EXT-X-STREAM-INF")) {
            String stream = firstStream(content);
            if (stream == null) return bean;
            String url = URI.create(info.getUrl()).resolve(stream.trim()).toString();
            HttpRequestUtil.HeadRequestResponse r = HttpRequestUtil.performHeadRequest(url, info.headers, true);
            if (r == null || TextUtils.isEmpty(r.getReader())) return bean;
            content = r.getReader();
        }
        double size = 0;
        for (String line : content.split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                String d = line.substring(8);
                int comma = d.indexOf(',');
                try {
                    size += Double.parseDouble(comma >= 0 ? d.substring(0, comma) : d);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        bean.size = size;
        bean.content = content;
        return bean;
    }

    // the URI line after the first #EXT-X-STREAM-INF
    private static String firstStream(String content) {
        String[] lines = content.split("\n");
        for (int i = 0; i < lines.length - 1; i++) {
            if (lines[i].startsWith("#EXT-X-STREAM-INF")) {
                for (int j = i + 1; j < lines.length; j++) {
                    if (!lines[j].trim().isEmpty() && !lines[j].startsWith("#")) return lines[j];
                }
            }
        }
        return null;
    }

    public static class M3u8Bean {
        private String content;
        // total length in seconds
        private double size;

        public String getContent() {
            return content;
        }

        public double getSize() {
            return size;
        }
    }
}
