/*
 * Holds a response's MIME type, encoding, body stream and headers. Each setter first calls
 * checkImmutable, which throws IllegalStateException when mImmutable is true.
 */
package com.norvanex.modulewebbase.impls;

import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.Map;

public class WebResourceResponseBase {
    private String mMimeType;
    private String mEncoding;
    private InputStream mInputStream;
    private boolean mImmutable;
    private Map<String, String> mResponseHeaders;

    /**
     * Routing data through setData applies the same StringBufferInputStream check at construction.
     */
    public WebResourceResponseBase(String mimeType, String encoding, InputStream data) {
        mMimeType = mimeType;
        mEncoding = encoding;
        setData(data);
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getEncoding() {
        return mEncoding;
    }

    public void setResponseHeaders(Map<String, String> responseHeaders) {
        checkImmutable();
        this.mResponseHeaders = responseHeaders;
    }

    /**
     * A null stream is stored as it is. Otherwise the runtime class is tested, so
     * StringBufferInputStream and its subclasses are rejected with IllegalArgumentException.
     */
    public void setData(InputStream data) {
        checkImmutable();
        if (data == null) {
            mInputStream = data;
        } else {
            if (StringBufferInputStream.class.isAssignableFrom(data.getClass())) {
                throw new IllegalArgumentException("StringBufferInputStream is deprecated " +
                        "and must not be passed to a WebResourceResponse");
            }
            mInputStream = data;
        }
    }

    public InputStream getData() {
        return mInputStream;
    }

    private void checkImmutable() {
        if (mImmutable) {
            throw new IllegalStateException("This WebResourceResponse instance is immutable");
        }
    }
}
