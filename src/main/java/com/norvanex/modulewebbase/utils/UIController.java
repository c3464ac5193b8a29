package com.norvanex.modulewebbase.utils;

import com.norvanex.modulewebbase.impls.TabsManagerImpls;

/**
 * The browser screen as a tab container sees it; the main activity implements it.
 */
public interface UIController {
    TabsManagerImpls getTabModel();

    /** Closes all tabs. */
    void doClear();

    /** URL shown in the address bar. */
    String getCurrentUrl();

    /** A tab starts loading url. */
    void onLoadUrl(String url);

    /** A page came back to the top of its tab. */
    void onPageResumed(String url);

    void showHomePage(String url);

    /** Brings the web views in front of the home screen; offset is the bar animation shift. */
    void moveToFront(int offset);
}
