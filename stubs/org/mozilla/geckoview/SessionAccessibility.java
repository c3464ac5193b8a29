// Stand-in for the GeckoView build's SessionAccessibility (Mozilla GeckoView, not served): no accessibility tree here.
package org.mozilla.geckoview;

public class SessionAccessibility {
    public void setFromBrowserAccesible(boolean value) {
    }
}
