package web.callbacks;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.norvanex.modulebase.beans.ReadBean;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.WebExtension;

import java.util.ArrayList;

/**
 * The browser screen as the tabs, popups and bars see it. The main activity implements it.
 */
public interface BrowserHost {
    TabsManagerImpls getTabManager();

    YjWebViewImpls getCurrentTab();

    /** Key of the current tab. */
    String getTabId();

    /** Handler on the UI thread for page-load timers; cleared when going back. */
    Handler getUiHandler();

    /** Selects the tab at the index; 100 means "the current one again". */
    void switchTab(int index);

    /** The engine runtime (a GeckoRuntime when Gecko is used). */
    Object getWebViewPlaceholder();

    /** The extension delegate of the current tab. */
    Object getTabState();

    boolean isIncognito();

    void setPageTitle(String title);

    ViewGroup getWebContainer();

    View getRootLayout();

    void addDownloadRecord(String url, String userAgent, String contentDisposition, String mimetype,
                           long contentLength, String cookie, String referer);

    void stopFindMode();

    void reloadPage();

    void clearTabData();

    void hideFullScreenView();

    void onSearchBoxFocus();

    void showMenu(boolean show, boolean animate);

    /** Returns whether the badge is shown. */
    boolean showSubscribeBadge(int count);

    void showSubscribeButton();

    void hideSubscribeButton();

    View getAiWebView();

    void setAiHelpView(View view);

    ArrayList<ReadBean> getReadList();

    /** Runs after the user confirmed an action in a host dialog. */
    interface ActionCallback {
        void onAction();
    }

    /** Turns a Gecko extension on or off. */
    interface ExtensionController {
        GeckoResult<WebExtension> setExtensionEnabled(boolean enable, WebExtension extension);
    }
}
