// Stand-in for GeckoView's SlowScriptResponse (Mozilla GeckoView, not served).
package org.mozilla.geckoview;

public enum SlowScriptResponse {
    STOP, CONTINUE
}
