package com.norvanex.modulefunc.syswebview;

import android.webkit.WebChromeClient;

public class WebViewVideoChrome extends WebChromeClient {
}
