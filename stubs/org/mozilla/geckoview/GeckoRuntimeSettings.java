// Stand-in for GeckoView's GeckoRuntimeSettings (Mozilla GeckoView, not served): an empty settings holder.
package org.mozilla.geckoview;

public class GeckoRuntimeSettings {
    public static class Builder {
        public GeckoRuntimeSettings build() {
            return new GeckoRuntimeSettings();
        }
    }
}
