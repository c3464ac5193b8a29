/*
 * Manages an ordered list of YjWebViewImpls tabs that are addressed by position, with one current
 * tab. It accepts a TabNumberChangedListener, which receives the new tab number.
 */
package com.norvanex.modulewebbase.impls;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface TabsManagerImpls {
    void initializeTabs(Activity activity, String url,
                        YjWebViewImpls.WebAddCallback webAddCallback);

    /**
     * The url may be null; switchToTab chooses whether the new tab also becomes the current one.
     */
    YjWebViewImpls newTab(Activity activity, @Nullable String url, int whoAdd,
                          YjWebViewImpls.WebAddCallback webAddCallback,
                          boolean switchToTab);

    void setTabNumberChangedListener(@Nullable TabNumberChangedListener listener);

    /**
     * Nullable, so callers must handle a null tab.
     */
    @Nullable
    YjWebViewImpls switchToTab(int position);

    boolean deleteTab(int position);

    @Nullable
    YjWebViewImpls getCurrentTab();

    @NonNull
    List<YjWebViewImpls> getTabList();

    int indexOfCurrentTab();

    @Nullable
    YjWebViewImpls getTabAtPosition(int position);

    int indexOfTab(YjWebViewImpls tab);

    int size();

    int last();

    void changeUA(String ua);

    /** Moves a tab, as when the user drags it in the tab strip. */
    void moveTab(int from, int to);

    interface TabNumberChangedListener {
        void tabNumberChanged(int newNumber);
    }
}
