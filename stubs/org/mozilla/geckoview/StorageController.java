// Stand-in for GeckoView's StorageController (Mozilla GeckoView, not served): no engine data, so clearing succeeds at once.
package org.mozilla.geckoview;

public class StorageController {
    public static class ClearFlags {
        public static final long COOKIES = 1 << 0;
    }

    public GeckoResult<Void> clearData(long flags) {
        return GeckoResult.fromValue(null);
    }

    public GeckoResult<Void> clearDataFromHost(String host, long flags) {
        return GeckoResult.fromValue(null);
    }
}
