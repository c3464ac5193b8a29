// Stand-in for GeckoView's AllowOrDeny (Mozilla GeckoView, not served).
package org.mozilla.geckoview;

public enum AllowOrDeny {
    ALLOW, DENY
}
