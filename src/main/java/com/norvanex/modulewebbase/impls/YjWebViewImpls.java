package com.norvanex.modulewebbase.impls;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.norvanex.modulewebbase.YjWebSettings;

import java.io.InputStream;
import java.util.Map;

/**
 * One browser tab: a container holding a stack of engine views (system WebView or Gecko), the
 * newest on top. Back pops in-page history first, then the stack.
 */
public abstract class YjWebViewImpls extends FrameLayout {
    public YjWebViewImpls(Context context) {
        super(context);
    }

    /** Opens the URL in a new view on top of the stack; returns the engine session, if any. */
    public abstract Object addWeb(String url, Map<String, String> extraHeaders);

    public abstract void loadUrl(String url);

    public abstract void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    /** Runs a script in the current page. */
    public abstract void loadJs(String js);

    public abstract void reload();

    public abstract void stopLoading();

    public abstract boolean isLoading();

    /** Key of this tab, unique among tabs. */
    public abstract String getKey();

    public abstract String getUrl();

    public abstract String getTitle();

    /** Title shown while the top view is the search page. */
    public abstract String getSearchTitle();

    /** The page view on top of the stack, or null when the home view is shown. */
    public abstract YjInerWebview getCurrentChild();

    public abstract View getView();

    public abstract YjWebSettings getSettings();

    /** The engine session (Gecko) or null. */
    public abstract Object getSession();

    /** The engine of the current view, a CoreType state. */
    public abstract int getCoreTag();

    public abstract boolean checkIsHomePage();

    public abstract boolean checkIsYJsearch();

    public abstract boolean checkIsWeb();

    public abstract boolean checkIsDestory();

    public abstract boolean ingoback();

    public abstract int getContentHeight();

    public abstract void setScale(float scale);

    public abstract void clearHistory();

    public abstract boolean getShouldClearHis();

    public abstract void setShouldClearHis(boolean should);

    /** Called by the page client when a page starts loading. */
    public abstract void notifyPageStarted();

    public abstract boolean isStatus_indongjie();

    /** URL last started, kept to show in the bar on error. */
    public abstract String getErrorUrl();

    public abstract void setErrorUrl(String url);

    /** URL to load once this tab is shown. */
    public abstract String getDalyLoad();

    public abstract String getExtraTitleImagePath();

    public abstract void setExtra_title_imagePath(String path);

    /** Whether the current host is on the ad-block white list. */
    public abstract boolean isWhite();

    public abstract void setWhite(boolean white);

    /** Element-hiding rules for the current host. */
    public abstract void setBlockDomList(String domList);

    public abstract void addAdNum();

    public abstract void cleatAdNum();

    public abstract String getCookie(String url);

    /** Certificate of the page shown, null for pages without one. */
    public abstract android.net.http.SslCertificate getSslCertificate();

    /** Removes cookies and stored data of the host (the current page's host if empty). */
    public abstract void clearDataFromHost(String host);

    public abstract void findNext(boolean forward);

    public abstract void clearMatches();

    public abstract void captureBitmap(Callbackinterfaceobj callback, int tag);

    public abstract void captureLongBitmapAsync(Callbackinterface callback);

    public abstract void createPdfDownload(CallbackPdfinterface callback);

    public abstract void saveWebArchive(String fileName);

    public abstract void startTinyScreen();

    /** Engine (a WebViewType state) for the pages opened next. */
    public abstract void setCore(int core);

    public abstract String getSelectText();

    /** Sends a message to the page's extension port (Gecko pages). */
    public abstract void sendPortMsg(String msg);

    /** Page colours for day (true) or night. */
    public abstract void setDayOrNight(boolean day);

    /** Shows or hides the tab with a fade. */
    public abstract void animVisiable(int visibility);

    public interface Callbackinterfaceobj {
        void objcallbackfun(Bitmap bitmap, Object obj);
    }

    public interface Callbackinterface {
        void callbackfun(Bitmap bitmap);
    }

    public interface CallbackPdfinterface {
        void callbackfun(InputStream in);
    }

    public interface WebAddCallback {
        void webadd(YjWebViewImpls web);
    }
}
