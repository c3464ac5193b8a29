/*
 * Callback that receives the view and the ValueCallback which accepts the chosen file Uri array.
 */
package com.norvanex.modulewebbase.impls;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.norvanex.modulewebbase.custom.CustInnerWebViewImpl;

public interface FileUploadImpl {
    public void setUploadMessages(CustInnerWebViewImpl webView, ValueCallback<Uri[]> uploadMessage);
}
