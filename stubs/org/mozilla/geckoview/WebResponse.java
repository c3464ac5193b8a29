// Stand-in for GeckoView's WebResponse (Mozilla GeckoView, not served).
package org.mozilla.geckoview;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WebResponse {
    public String uri;
    public Map<String, String> headers = new HashMap<>();
    public InputStream body;
}
