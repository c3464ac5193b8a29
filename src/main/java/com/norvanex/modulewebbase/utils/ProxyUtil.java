package com.norvanex.modulewebbase.utils;

/**
 * Sets the HTTP(S) proxy the app's connections use, through the JVM proxy properties.
 */
public class ProxyUtil {
    private static final String[] SCHEMES = {"http", "https"};

    public static void setProxy(String host, int port) {
        for (String scheme : SCHEMES) {
            System.setProperty(scheme + ".proxyHost", host);
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
    }

    public static void clearProxy() {
        for (String scheme : SCHEMES) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
    }
}
