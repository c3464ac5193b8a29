package browser.ui.activities;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import com.norvanex.geckomainbase.MainBaseActivity;
import com.norvanex.modulebase.events.DownloadEvent;
import com.norvanex.modulebase.utils.BitmapUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulecolorful.MainCtrolView.MainViewCtrol;
import com.norvanex.modulewebbase.utils.UIController;

import java.io.File;

import browser.service.DownloadService;

/**
 * The main screen's frame (root view, top and bottom bars) and its downloads: an accepted offer goes
 * to the download service, startDownload here to the system DownloadManager.
 */
public class DownloadHomeBaseActivity extends MainBaseActivity {

    /** The content root of the screen. */
    public ViewGroup rootView;

    /** The top bar's view and controller. */
    public View topBar;
    public MainViewCtrol pageToolbar;

    /** The bottom (menu) bar. */
    public MainViewCtrol menuBar;

    /** Starts the download the user took up in the offer, with the page on screen as its referer. */
    public void postDownloadEvent(DownloadEvent event) {
        DownloadService.start(this, event.getUrl(), event.getName(), null,
                this instanceof UIController ? ((UIController) this).getCurrentUrl() : null);
    }

    /**
     * Queues url with the DownloadManager into the public Downloads folder. The name is taken from
     * title when given, else guessed from the url, disposition and mime type.
     */
    public void startDownload(String url, String userAgent, String contentDisposition, String mimeType,
                              long contentLength, String referer, String title) {
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            ToastUtil.show("Cannot download: " + url);
            return;
        }
        String safeTitle = title == null ? null : title.replaceAll("[/\\\\]", "_");
        String name = !TextUtils.isEmpty(safeTitle) && safeTitle.contains(".") && !safeTitle.matches("\\.+")
                ? safeTitle
                : URLUtil.guessFileName(url, contentDisposition, TextUtils.isEmpty(mimeType) ? null : mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (!TextUtils.isEmpty(mimeType)) request.setMimeType(mimeType);
        if (!TextUtils.isEmpty(userAgent)) request.addRequestHeader("User-Agent", userAgent);
        if (!TextUtils.isEmpty(referer)) request.addRequestHeader("Referer", referer);
        try {
            String cookie = CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(cookie)) request.addRequestHeader("Cookie", cookie);
        } catch (Exception e) {
            // no cookie store (WebView not installed)
        }
        request.setTitle(name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        ToastUtil.show(name);
    }

    /** Writes the bitmap as a JPEG into the cache folder and returns its path (null on failure). */
    public String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                "share_" + System.currentTimeMillis() + ".jpg");
        return BitmapUtil.saveBmpToSd(file.getAbsolutePath(), bitmap, 90);
    }
}
