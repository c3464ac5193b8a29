// Stand-in for GeckoView's WebRequestError (Mozilla GeckoView, not served).
package org.mozilla.geckoview;

public class WebRequestError extends Exception {
    public final int code;

    public WebRequestError(int code) {
        this.code = code;
    }
}
