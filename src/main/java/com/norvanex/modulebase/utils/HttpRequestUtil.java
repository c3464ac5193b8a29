package com.norvanex.modulebase.utils;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Probes a resource URL for the sniffer: follows redirects and hands back the final URL and the
 * response headers (and, when asked, a playlist's text).
 */
public class HttpRequestUtil {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();

    public static HeadRequestResponse performHeadRequest(String url) {
        return performHeadRequest(url, null, false);
    }

    public static HeadRequestResponse performHeadRequest(String url, Map<String, String> headers) {
        return performHeadRequest(url, headers, false);
    }

    /**
     * readPlaylist true sends a GET and keeps the body when it is an m3u8 playlist; otherwise a
     * HEAD is sent. Returns null when the request fails.
     */
    public static HeadRequestResponse performHeadRequest(String url, Map<String, String> headers, boolean readPlaylist) {
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) builder.header(e.getKey(), e.getValue());
                }
            }
            builder = readPlaylist ? builder.get() : builder.head();
            try (Response response = client.newCall(builder.build()).execute()) {
                // header names are looked up as "Content-Type" etc., whatever case the server sent
                Map<String, List<String>> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                map.putAll(response.headers().toMultimap());
                String realUrl = response.request().url().toString();
                String reader = null;
                String type = response.header("Content-Type", "");
                if (readPlaylist && response.body() != null
                        && (type.toLowerCase().contains("mpegurl") || realUrl.contains(".m3u8"))) {
                    reader = response.body().string();
                }
                return new HeadRequestResponse(realUrl, map, reader);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class HeadRequestResponse {
        private final String realUrl;
        private final Map<String, List<String>> headerMap;
        private final String reader;

        HeadRequestResponse(String realUrl, Map<String, List<String>> headerMap, String reader) {
            this.realUrl = realUrl;
            this.headerMap = headerMap;
            this.reader = reader;
        }

        public String getRealUrl() {
            return realUrl;
        }

        public Map<String, List<String>> getHeaderMap() {
            return headerMap;
        }

        // the playlist text, or null
        public String getReader() {
            return reader;
        }
    }
}
