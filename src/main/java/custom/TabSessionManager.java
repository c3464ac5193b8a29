/*
 * Process-wide registry of Gecko tab sessions and of which one is current, reached through get().
 * activateTab and selectSession add unseen sessions and move the current index, and activateTab
 * also marks the tab active in the runtime's extension controller. closeTab removes a session and
 * recomputes the index, while the lookups return null for any out-of-range index.
 */
package custom;

import web.callbacks.BrowserHost;
import android.content.Context;

import java.util.ArrayList;


import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.TabSession;

public class TabSessionManager {

    /**
     * Static, so every instance shares one list, while currentIndex and currentSession belong to
     * each instance.
     */
    private static ArrayList<TabSession> sessions = new ArrayList<>();
    private int currentIndex = 0;

    /** The one manager the Gecko tabs of the screen share. */
    private static final TabSessionManager shared = new TabSessionManager();

    public static TabSessionManager get() {
        return shared;
    }


    TabSession currentSession = null;

    public void activateTab(TabSession tabSession, Context context) {
        if (!sessions.contains(tabSession))
            sessions.add(tabSession);
        currentIndex = sessions.indexOf(tabSession);
        currentSession = tabSession;
        // The context must be a BrowserHost whose getWebViewPlaceholder returns a GeckoRuntime;
        // otherwise the casts throw ClassCastException.
        BrowserHost browserHost = (BrowserHost) context;
        GeckoRuntime geckoRuntime = (GeckoRuntime) browserHost.getWebViewPlaceholder();
        geckoRuntime.getWebExtensionController().setTabActive(tabSession, true);
    }


    public void closeTab(TabSession tabSession) {
        if (tabSession != null) {
            tabSession.close();
            sessions.remove(tabSession);
            try {
                // If the closed tab was the current one, indexOf returns -1, so getCurrentSession
                // then returns null even though currentSession still refers to the closed tab.
                currentIndex = sessions.indexOf(currentSession);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sessions are closed but stay in the list, and currentIndex is left unchanged.
     */
    public void closeAllTabs() {
        for (TabSession tabSession : sessions) {
            tabSession.close();
        }
    }


    public TabSession getCurrentSession() {
        return getSession(currentIndex);
    }

    public TabSession getSession(int position) {
        if (position >= sessions.size() || position < 0)
            return null;
        return sessions.get(position);
    }

    public TabSession findSession(GeckoSession geckoSession) {
        // The lookup relies on equals, so it finds the stored TabSession that equals the given
        // GeckoSession and returns that TabSession.
        int index = sessions.indexOf(geckoSession);
        if (index == -1)
            return null;
        return getSession(index);
    }


    /**
     * Same bookkeeping as activateTab, but without the extension controller call or any Context.
     */
    public void selectSession(TabSession tabSession) {
        int index = sessions.indexOf(tabSession);
        if (index == -1) {
            sessions.add(tabSession);
            index = sessions.size() - 1;
        }
        currentIndex = index;
        this.currentSession = tabSession;
    }


}
