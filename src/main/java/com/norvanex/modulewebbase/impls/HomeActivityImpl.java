/*
 * Extends the modulefunc HomeActivityImpl contract with what the web layer needs from the host
 * screen. That covers page lifecycle hooks, navigation and tab access, custom full-screen views,
 * downloads, video control, upload callbacks, and access to the root layout and handlers. Web code
 * reaches the current tab through getCurrentWebView and the tab collection through getTabsManager.
 * The host screen receives page start, finish, progress and title updates through onPageStarted,
 * onPageFinished, updateProgress and updateTopViewMuti.
 */
package com.norvanex.modulewebbase.impls;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.viewpager.widget.ViewPager;

import com.norvanex.modulebase.views.GestureLayout;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;

import java.util.Map;

import org.json.JSONObject;

public interface HomeActivityImpl extends com.norvanex.modulefunc.impls.HomeActivityImpl {
    void updateUI(String url, String decode);

    void readMode();

    /**
     * Redeclared from the parent contract with the same signature, as are goPlayer and the
     * eight-argument startDownload.
     */
    @Override
    void SniffVideoView(boolean display, boolean islocal);

    String getCurrenturl();

    ;

    String getCurrenthost();

    ;


    @Override
    void goPlayer(String url, int tag);

    void DomByCurrentwebview(String url);

    void mayBeCanDownload(String url, String name);

    void setHLActive(boolean isHLActive);


    void fresh();

    int getWebviewY();

    void goToVideo(Activity activity, String link, String title);


    /**
     * Two overloads: this one takes only the view and the callback, while the four-argument form
     * also passes whichUrl and isHome.
     */
    void showCustomView(View view, CustWebViewChromeClient.CustomViewCallback callback);

    boolean onExternalApplicationUrl(String orgin);

    void initYuLan();

    void setWebviewY(int y);


    void startScroll(int dy);

    void yuyin(String url);

    void onMyNewIntent(String url);

    void onHideCustomView();

    void syncTabMessage(boolean showTab);

    void showCustomView(View view, CustWebViewChromeClient.CustomViewCallback callback, String whichUrl, boolean isHome);

    /**
     * Both this method and getCeckoRuntime return Object, so callers must cast to the concrete
     * type they expect.
     */
    Object getsExtensionManager();

    Object getCeckoRuntime();

    boolean isVideoState();

    void startTinyScreen();

    void startDownloadAll(String durl, String userAgent, String header, String mimetype, String auto, long contentLength, String url);

    void onCreateWindow(YjWebViewImpls vWindow, boolean b, boolean b1, Object resultMsg);

    void showPopupWindow(String url);

    Handler getHpHandler();

    @Override
    void startDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength, String preUa, String pageTitle, boolean blobUrl);

    /**
     * Seven-argument overload that lacks the blobUrl flag of the overridden eight-argument form.
     */
    void startDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength, String preUa, String pageTitle);

    void loadGeckoJS(String url);

    void OpearBar();

    void changeEngine(int index);

    void collectClick();

    void onPageStarted(String url);

    void onPageFinished(String deurl);

    void showSafe();

    void initSingleWeb(String orginalurl);

    void AfterBlock(String url);

    void startHistoryUpdaterRunnable(String original, String title, String s);

    void setNotLoginLuyou(boolean notlogin);

    void goback();

    void showPlug();

    void setAdCount(String count);

    void navigateNext();

    void navigateToHome();

    void notifyTabViewAdded(int position);

    void showMutiLinkDialog(String url);

    void updateProgress(int changeProgress);

    void updateTopViewMuti(YjWebViewImpls currentTab, String title);

    void searchAdd(JSONObject resJSONObject, String answer);

    void goPoster(Context activity, String link, String length, String title);

    GestureLayout getBrowserFrame();

    ViewGroup getActivityRootView();

    void showLastesttenHistory();

    /**
     * Receives the ValueCallback that expects the chosen file Uri array;
     * FileUploadImpl.setUploadMessages takes the same callback together with the view.
     */
    void setUploadMessages(ValueCallback<Uri[]> valueCallback);

    YjWebViewImpls getCurrentWebView();

    /**
     * Returns a raw Map, so keys and values are untyped at this boundary.
     */
    Map getVideoLists();

    VideoCtrollerImpls getWebVideoCtrol();

    void setBookRule(String s);

    void setCoreRule(String s);

    void setSmallBottomText(String temp);

    /**
     * Gives access to the tab collection, which can add, switch, delete, move and count
     * YjWebViewImpls tabs.
     */
    TabsManagerImpls getTabsManager();

    ViewPager getFrameLayout();

    String escapeJava(String url);

    // the text selection mode in progress (null when none); dialogs end it before showing
    android.view.ActionMode getActionMode();

    Handler getNight_Handler();

    boolean isPause();

}
