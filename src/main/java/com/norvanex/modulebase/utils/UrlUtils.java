/*
 * Provides string helpers for a browser's address handling. They classify input as a URL by its
 * scheme prefix, pull out host, domain, origin, last path segment and favicon address, collect
 * http links from free text, test IPv4 form, and match the current URL by substring against lists
 * held in AppAllUseUtil settings. Most methods catch exceptions and return "", false or the input
 * unchanged; getIcon can throw MalformedURLException, and getProtocolAndHost returns null on
 * failure.
 */
package com.norvanex.modulebase.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

    public static boolean isUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            return url.equals("file:///android_asset/pages/homepage.html")
                    || url.equals("file:///android_asset/pages/homepage.html")
                    || url.startsWith("http://")
                    || url.startsWith("https://")
                    || url.startsWith("file://")
                    || url.startsWith("moz-extension://")
                    || url.startsWith("yj-extension://")
                    || url.startsWith("view-source:")
                    || url.startsWith("about:")
                    || url.startsWith("data:")
                    || url.startsWith("content://")
                    || url.startsWith("yjsearch://go?q=");
        }
    }

    public static String getHost(String url) {
        try {
            // The "http" prefix lets https through too; any other scheme returns "" before
            // parsing.
            if (!url.startsWith("http")) {
                return "";
            }
            return new URL(url).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getHostAndPath(String uuu) {
        try {
            URL url = new URL(uuu);
            return url.getHost() + url.getPath();
        } catch (Exception e) {
            return uuu;
        }
    }

    public static String getDomain(String url) {
        url = url.replace("http://", "").replace("https://", "");
        if (url.contains("/")) {
            url = url.substring(0, url.indexOf('/'));
        }
        return url;
    }

    public static String getDomainwithttp(String url) {
        String top = "https://";
        if (url.contains("http://")) {
            top = "http://";
        }
        url = url.replace("http://", "").replace("https://", "");
        if (url.contains("/")) {
            url = url.substring(0, url.indexOf('/'));
        }
        return top + url;
    }

    public static String getIcon(String url) throws MalformedURLException {
        URL url_a = new URL(url);
        String domain = url_a.getHost();
        // The address always uses http and the root favicon.ico, whatever scheme the page had.
        return "http://" + domain + "/favicon.ico";
    }

    public static String getLastName(String def_url) {
        String url = def_url;
        try {
            url = new URL(url).getPath();
            while (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            if (url.contains("/")) {
                url = url.substring(url.lastIndexOf("/") + 1);
            }
            if (TextUtils.isEmpty(url)) {
                url = def_url;
            }
        } catch (Exception ignored) {

        }
        return url;
    }

    /**
     * 从字符串提取url
     */
    public static ArrayList<String> getUrlFromString(String url) {
        ArrayList<String> jiexi = new ArrayList<>();
        Matcher matcher = Patterns.WEB_URL.matcher(url);
        while (matcher.find()) {
            if (matcher.group().startsWith("http") && !matcher.group().endsWith("=")) {
                jiexi.add(matcher.group() + "=");
            }
        }
        return jiexi;
    }


    public static boolean checkIsWhitePage(String currenturl) {
        try {

            if (!TextUtils.isEmpty(currenturl)) {
                // A URL counts as listed when it contains any entry; a settings lookup that throws
                // is logged and gives false.
                ArrayList<String> movies = AppAllUseUtil.getInstance().getSettleBean().getNoplugpage();
                for (int i = 0; i < movies.size(); i++) {
                    if (currenturl.contains(movies.get(i)))
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean checkIsVideoNetwork_d(String currenturl) {
        try {

            if (!TextUtils.isEmpty(currenturl)) {
                // The same containment test as checkIsWhitePage, run against the whitevideo list.
                ArrayList<String> movies = AppAllUseUtil.getInstance().getSettleBean().getWhitevideo();
                for (int i = 0; i < movies.size(); i++) {
                    if (currenturl.contains(movies.get(i)))
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getProtocolAndHost(String urlString) throws MalformedURLException {
        try {
            URL url = new URL(urlString);
            String protocol = url.getProtocol();
            String host = url.getHost();
            return protocol + "://" + host;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getIconByUrlNet(String url) {
        try {
            String iconurl = "";
            String host = UrlUtils.getHost(url);
            if (url.startsWith("chrome://")) {
                if (url.contains("://bookmarks")) host = "bookmarks2.appvendor.example";
                else if (url.contains("://download")) host = "download.appvendor.example";
                else if (url.contains("://history")) host = "history.appvendor.example";
            } else {
                if (url.contains("://bookmarks")) host = "bookmarks.appvendor.example";
                else if (url.contains("://download")) host = "download.appvendor.example";
                else if (url.contains("://history")) host = "history.appvendor.example";
            }
            // The icon setting is a format string whose %s receives the host.
            iconurl = AppAllUseUtil.getInstance().getSettleBean().getIcon();
            return String.format(iconurl, host);
        } catch (Exception e) {
            e.printStackTrace();
            // If the settings or the format fail, a fixed icon service is used with the raw url
            // appended.
            return "http://icon.appvendor.example/get.php?url=" + url;
        }
    }


    /**
     * 校验一个字符串是否是ip
     */
    public static boolean isIP(String addr) {
        if (addr.length() < 7 || addr.length() > 15 || "".equals(addr)) {
            return false;
        }

        /**
         * 判断IP格式和范围
         */
        String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";

        Pattern pat = Pattern.compile(rexp);

        Matcher mat = pat.matcher(addr);

        // find() succeeds on a match anywhere in the string, not only on the whole string.
        boolean ipAddress = mat.find();

        return ipAddress;
    }


    public static String getSingledianHost(String url) {
        String host = null;
        try {
            host = new URL(url).getHost();
            // An IP host is returned whole, because trimming labels would break it.
            if (isIP(host)) return host;
        } catch (Exception e) {

        }
        // Strips at most two leading labels while more than one dot remains: "a.b.ex.com" becomes
        // "b.ex.com", then "ex.com". A failed parse leaves host null, and the resulting exception
        // returns "".
        try {
            if (host.indexOf(".") != host.lastIndexOf("."))
                host = host.substring(host.indexOf(".") + 1);
            if (host.indexOf(".") != host.lastIndexOf("."))
                host = host.substring(host.indexOf(".") + 1);
        } catch (Exception e) {
            return "";
        }
        return host;
    }

    public static boolean checkIsGreasyWhite(String currenturl) {
        try {
            // A null URL or missing settings throws inside the try and gives false.
            ArrayList<String> whitevideo = AppAllUseUtil.getInstance().getSettleBean().getJswhite();
            for (String vv : whitevideo) {
                if (currenturl.contains(vv)) return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * Pages of the browser itself (chrome://, about:, file:// ...), i.e. anything not http(s).
     */
    public static boolean isInternalUrl(String url) {
        // null counts as internal; only the "http" prefix is checked.
        return url == null || !url.startsWith("http");
    }

    /**
     * Gives a scheme to "//host/x" and "host/x" links (https); other URLs are returned as they are.
     */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://") || url.startsWith("data:")) {
            return url;
        }
        return url.startsWith("//") ? "https:" + url : "https://" + url;
    }
}
