/*
 * GeckoResult consumer that receives the PDF stream of a web view page and hands it, with the page
 * title and URL, to a PdfSaveTask on the GeekThreadPools pool.
 */
package custom;

import com.pelvivel.thread.GeekThreadPools;

import java.io.InputStream;

import org.mozilla.geckoview.GeckoResult;

class StreamConsumer implements GeckoResult.Consumer<InputStream> {
    final YjWebView webView;
    final String title;
    final String url;

    StreamConsumer(final YjWebView webView, final String title, final String url) {
        this.webView = webView;
        this.title = title;
        this.url = url;
    }

    @Override
    public void accept(final InputStream inputStream) {
        // The stream is passed on without being read, so the save runs off the calling thread.
        GeekThreadPools.executeWithGeekThreadPool(new PdfSaveTask(this, inputStream));
    }
}
