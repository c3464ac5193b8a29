/*
 * A WebChromeClient with no behaviour of its own; BaseWebView subclasses it inline to handle
 * alerts and titles.
 */
package com.norvanex.modulefunc.syswebview;

import android.webkit.WebChromeClient;

public class AlertChromeClient extends WebChromeClient {
}
