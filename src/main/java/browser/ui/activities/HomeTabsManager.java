package browser.ui.activities;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tab list. Tabs are made by the screen (TabFactory) and only the current one
 * sits in the container.
 */
public class HomeTabsManager implements TabsManagerImpls {

    /** Makes a new, empty tab. */
    public interface TabFactory {
        YjWebViewImpls createTab(Activity activity);
    }

    private final List<YjWebViewImpls> tabs = new ArrayList<>();
    private final ViewGroup container;
    private final TabFactory factory;
    private TabNumberChangedListener listener;
    private int current = -1;

    public HomeTabsManager(ViewGroup container, TabFactory factory) {
        this.container = container;
        this.factory = factory;
    }

    @Override
    public void initializeTabs(Activity activity, String url, YjWebViewImpls.WebAddCallback webAddCallback) {
        if (tabs.isEmpty()) {
            newTab(activity, url, 0, webAddCallback, true);
        }
    }

    @Override
    public YjWebViewImpls newTab(Activity activity, @Nullable String url, int whoAdd,
                                 YjWebViewImpls.WebAddCallback webAddCallback, boolean switchToTab) {
        YjWebViewImpls tab = factory.createTab(activity);
        // A background tab goes right after the current one, a foreground one at the end.
        int index = switchToTab || current < 0 ? tabs.size() : current + 1;
        tabs.add(index, tab);
        if (!switchToTab && index <= current) current++;
        if (switchToTab || current < 0) switchToTab(index);
        // A fresh tab holds no page yet: its first page is added, not navigated to.
        if (!TextUtils.isEmpty(url)) tab.addWeb(url, null);
        if (webAddCallback != null) webAddCallback.webadd(tab);
        notifyCount();
        return tab;
    }

    @Override
    public void setTabNumberChangedListener(@Nullable TabNumberChangedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public YjWebViewImpls switchToTab(int position) {
        if (position < 0 || position >= tabs.size()) return null;
        YjWebViewImpls old = getCurrentTab();
        YjWebViewImpls tab = tabs.get(position);
        if (old != tab) {
            if (old != null) container.removeView(old);
            if (tab.getParent() != null) ((ViewGroup) tab.getParent()).removeView(tab);
            container.addView(tab, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        current = position;
        return tab;
    }

    /** Closes the tab; the neighbour before it (or the new first one) becomes current. */
    @Override
    public boolean deleteTab(int position) {
        if (position < 0 || position >= tabs.size()) return false;
        YjWebViewImpls tab = tabs.remove(position);
        container.removeView(tab);
        if (tab instanceof custom.YjWebView) ((custom.YjWebView) tab).destroy();
        if (tabs.isEmpty()) {
            current = -1;
        } else if (position <= current) {
            int next = Math.max(0, current - 1);
            current = -1;
            switchToTab(next);
        }
        notifyCount();
        return true;
    }

    @Nullable
    @Override
    public YjWebViewImpls getCurrentTab() {
        return current >= 0 && current < tabs.size() ? tabs.get(current) : null;
    }

    @NonNull
    @Override
    public List<YjWebViewImpls> getTabList() {
        return tabs;
    }

    @Override
    public int indexOfCurrentTab() {
        return current;
    }

    @Nullable
    @Override
    public YjWebViewImpls getTabAtPosition(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    @Override
    public int indexOfTab(YjWebViewImpls tab) {
        return tabs.indexOf(tab);
    }

    @Override
    public int size() {
        return tabs.size();
    }

    @Override
    public int last() {
        return tabs.size() - 1;
    }

    /** Sets the user agent on every tab's settings and reloads the current one. */
    @Override
    public void changeUA(String ua) {
        for (YjWebViewImpls tab : tabs) {
            if (tab.getSettings() != null) tab.getSettings().setUserAgentString(ua);
        }
        YjWebViewImpls tab = getCurrentTab();
        if (tab != null) tab.reload();
    }

    /** Moves a tab in the list; the current tab stays current. */
    @Override
    public void moveTab(int from, int to) {
        if (from < 0 || to < 0 || from >= tabs.size() || to >= tabs.size() || from == to) return;
        YjWebViewImpls currentTab = getCurrentTab();
        tabs.add(to, tabs.remove(from));
        current = tabs.indexOf(currentTab);
    }

    private void notifyCount() {
        if (listener != null) listener.tabNumberChanged(tabs.size());
    }
}
