/*
 * Wraps a WebResourceRequestBase as an Android WebResourceRequest. It returns its own Uri instead
 * of the wrapped one, forwards the frame, redirect, gesture and method queries, and adds one
 * header.
 */
package browser.ui.activities;

import com.norvanex.modulewebbase.impls.WebResourceRequestBase;
import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Map;


class HeaderAddingWebRequest implements WebResourceRequest {
    final CrxPageWebClient owner;
    final Uri uri;
    final WebResourceRequestBase request;

    HeaderAddingWebRequest(final CrxPageWebClient client, final Uri u, final WebResourceRequestBase q) {
        this.owner = client;
        this.uri = u;
        this.request = q;
    }

    @Override
    public Uri getUrl() {
        return this.uri;
    }

    @Override
    public boolean isForMainFrame() {
        return this.request.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return this.request.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return this.request.hasGesture();
    }

    @Override
    public String getMethod() {
        return this.request.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        // Carry the request method along as an extra header
        Map<String, String> headers = this.request.getRequestHeaders();
        // Each call puts a requestmo entry holding the method, such as GET, into the map returned
        // by the wrapped request, then returns that same map.
        headers.put("requestmo", this.request.getMethod());
        return headers;
    }
}
