package com.norvanex.modulewebbase.custom;

public class CustDownloadListener {
    // Subclasses are expected to override this; the base implementation always fails.
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        // In Java, throw null raises a NullPointerException, so any call that is not overridden
        // fails with that type.
        throw null;
    }
}
