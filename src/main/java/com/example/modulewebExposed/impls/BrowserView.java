package com.example.modulewebExposed.impls;

import android.content.DialogInterface;

import com.norvanex.modulewebbase.impls.YjWebViewImpls;

/**
 * Callbacks through which tab and web view logic drives the browser screen.
 */
public interface BrowserView {
    /**
     * Display a message indicating that the file can't be accessed from a file
     * scheme URL.
     */
    void showBlockedLocalFileDialog(DialogInterface.OnClickListener
                                            onPositiveClick);

    void updateUrl(String url, boolean shortUrl);

    void updateUI(String url, String t);

    void updateTabNumber(int number);

    void showQlVideo(String url);

    void closeBrowser();

    void removeTabView();

    /**
     * Called when a page begins loading in the shown tab.
     */
    public void onPageStarted(String url);

    int getbottomViewTopHeight();

    /**
     * Handle presentation of the provided WebView.
     *
     * @param view the WebView to present
     */
    void setTabView(YjWebViewImpls view);

    /**
     * Returns whether the url was handed to another application.
     */
    boolean onExternalApplicationUrl(String url);
    boolean homePageHide();

    void homePageShow();

    void navigateToHome();


    void notifyTabViewInitialized();

    /**
     * Notify the browser that a tab's view has been changed.
     *
     * @param position the position of the tab.
     */
    void notifyTabViewChanged(int position);

    /**
     * Position is the index the tab held before removal.
     */
    void notifyTabViewRemoved(int position);

    void notifyTabViewAdded(int position);
}
