/*
 * Connects GeckoView's web-extension callbacks to the browser UI and keeps a list of PlugMenu
 * entries, one per extension. Install and update prompts are approved at once. Tab open, close and
 * update requests go to a weakly held WebExtensionDelegate. Browser and page action events are
 * cached as per-extension defaults and resolved on a pool thread. Then updateAction replaces the
 * extension's entry in plugMenuBeans, saves the entry count, and runs a debounced task that
 * notifies both CallBack listeners. setExtensionDelegate must be called before Gecko delivers any
 * callback, because every path calls mExtensionDelegate.get() directly.
 */
package com.norvanex.modulewebgecko.delegate;

import custom.TabSessionManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.example.moduledatabase.sp.UserPreference;
import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.DebounceTask;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;


import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.mozilla.geckoview.AllowOrDeny;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.Image;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebExtensionController;

public class WebExtensionManager implements WebExtension.ActionDelegate, WebExtension.SessionTabDelegate, WebExtension.TabDelegate, WebExtensionController.PromptDelegate, WebExtensionController.DebuggerDelegate {
    private TabsManagerImpls mTabManager;
    private GeckoRuntime mRuntime;
    /**
     * Held weakly so the manager does not keep the UI delegate alive. Once the delegate is
     * collected, tab callbacks deny or return null and action events are dropped.
     */
    private WeakReference<WebExtensionDelegate> mExtensionDelegate;
    private LruCache<Image, Bitmap> mBitmapCache;
    CallBack cb;
    public CallBack mOutCallBack;
    /**
     * Holds at most one entry per extension id. An updated extension is removed and re-appended,
     * so the list runs from least to most recently updated. Only the synchronized updateAction
     * changes it.
     */
    public ArrayList<PlugMenu> plugMenuBeans = new ArrayList<>();

    /**
     * Stores the first action each extension reports, keyed by extension id, as the fallback for
     * later actions. Each cache holds up to 100 ids and evicts the least recently used.
     */
    private LruCache<String, WebExtension.Action> mDefaultBrowserActionCache = new LruCache<>(100);
    private LruCache<String, WebExtension.Action> mDefaultPageActionCache = new LruCache<>(100);
    private DebounceTask mTask;

    /**
     * Lists the installed extensions at once. The debounce task is only built when the posted
     * runnable runs on the app handler, so mTask stays null until then and updateAction sends no
     * notifications before that.
     */
    public WebExtensionManager(GeckoRuntime runtime, TabsManagerImpls tabsManager) {
        mBitmapCache = new LruCache<>(5);
        mTabManager = tabsManager;
        mRuntime = runtime;

        refreshExtensionList();
        BaseApplication.getAppContext().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Both listeners are read when the task fires, not when it is scheduled, so a
                // listener set or cleared in the meantime is honoured.
                mTask = DebounceTask.build(new Runnable() {
                    @Override
                    public void run() {
                        if (cb != null)
                            cb.update();
                        if (mOutCallBack != null)
                            mOutCallBack.update();
                    }
                }, 2000L);
            }
        });
    }

    /**
     * Replaces the single internal listener; passing null stops its notifications, while
     * mOutCallBack still gets them.
     */
    public void updateCallBack(CallBack c) {
        cb = c;
    }

    public void setFoxOutCallBack(CallBack callBack) {
        this.mOutCallBack = callBack;
    }

    @Override
    public GeckoResult<AllowOrDeny> onInstallPrompt(WebExtension extension) {
        return GeckoResult.allow();
    }

    @Override
    public GeckoResult<AllowOrDeny> onUpdatePrompt(WebExtension currentlyInstalled, WebExtension updatedExtension, String[] newPermissions, String[] newOrigins) {
        return GeckoResult.allow();
    }

    @Override
    public void onExtensionListUpdated() {
        refreshExtensionList();
    }

    /**
     * When the delegate is gone, Gecko gets a null session. Otherwise the pending result is handed
     * to the delegate, which must complete it once its tab exists.
     */
    @Override
    public GeckoResult<GeckoSession> onNewTab(WebExtension source, WebExtension.CreateTabDetails createDetails) {
        WebExtensionDelegate delegate = mExtensionDelegate.get();
        if (delegate == null) {
            return GeckoResult.fromValue(null);
        }
        GeckoResult<GeckoSession> geckoResult = new GeckoResult<>();
        delegate.openNewTab(createDetails, geckoResult, source);
        return geckoResult;
    }

    /**
     * Implemented by the browser UI. This manager calls it for tab work and to show the resolved
     * action button, with null meaning no button.
     */
    public interface WebExtensionDelegate {
        void onActionButton(WebExtension.Action action);

        TabSession openNewTab(WebExtension.CreateTabDetails createDetails, GeckoResult<GeckoSession> geckoResult, WebExtension source);

        GeckoSession toggleBrowserActionPopup(boolean isOpened, WebExtension source, WebExtension.Action action);

        TabSession getCurrentSession();

        void closeTab(TabSession session);

        void updateTab(WebExtension.UpdateTabDetails updateDetails, GeckoResult<AllowOrDeny> geckoResult, WebExtension source);

        TabSession getSession(GeckoSession session);
    }

    /**
     * The cast means mTabManager must be a TabSessionManager. The request is allowed even when no
     * tab matches the Gecko session; in that case nothing is closed.
     */
    @Override
    public GeckoResult<AllowOrDeny> onCloseTab(WebExtension extension, GeckoSession session) {
        WebExtensionDelegate delegate = mExtensionDelegate.get();
        if (delegate == null) {
            return GeckoResult.deny();
        }
        TabSession tabSession = ((TabSessionManager) mTabManager).findSession(session);
        if (tabSession != null) {
            delegate.closeTab(tabSession);
        }
        return GeckoResult.allow();
    }

    /**
     * The delegate owns the pending result and decides allow or deny after applying the update.
     */
    @Override
    public GeckoResult<AllowOrDeny> onUpdateTab(WebExtension extension, GeckoSession session, WebExtension.UpdateTabDetails updateDetails) {
        WebExtensionDelegate delegate = mExtensionDelegate.get();
        if (delegate == null) {
            return GeckoResult.deny();
        }
        GeckoResult<AllowOrDeny> geckoResult = new GeckoResult<>();
        delegate.updateTab(updateDetails, geckoResult, extension);
        return geckoResult;
    }

    /**
     * The first page action for an id becomes the stored default. On that first call actionOld is
     * still null and is passed on as it is.
     */
    @Override
    public void onPageAction(WebExtension webExtension, GeckoSession session, WebExtension.Action action) {
        WebExtension.Action actionOld = mDefaultPageActionCache.get(webExtension.id);
        if (actionOld == null) {
            mDefaultPageActionCache.put(webExtension.id, action);
        }
        onAction(webExtension, session, action, actionOld);
    }

    /**
     * Unlike page actions, a first browser action is passed as its own default. Later calls are
     * merged with that stored first action.
     */
    @Override
    public void onBrowserAction(WebExtension webExtension, GeckoSession session, WebExtension.Action action) {
        WebExtension.Action actionOld = mDefaultBrowserActionCache.get(webExtension.id);
        if (actionOld == null) {
            mDefaultBrowserActionCache.put(webExtension.id, action);
            onAction(webExtension, session, action, action);
        } else
            onAction(webExtension, session, action, actionOld);
    }

    /**
     * Runs on the pool thread. A session-specific action is saved on its tab, but it reaches the
     * menu only when that tab is the current one, merged with actionOld. A null session, the
     * extension-wide action, goes straight to updateAction without merging.
     */
    private void onAction(final WebExtension webExtension, final GeckoSession session, final WebExtension.Action action, WebExtension.Action actionOld) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    WebExtensionDelegate delegate = mExtensionDelegate.get();
                    if (delegate == null) {
                        return;
                    }
                    WebExtension.Action actionResolved = action;

                    if (session != null) {
                        if (delegate.getSession(session) == null)
                            return;
                        // Saved unmerged on the tab, even for background tabs, so the tab carries
                        // its own latest action.
                        delegate.getSession(session).action = actionResolved;
                        // Background tabs stop here, so the menu always shows the current tab's
                        // action.
                        if (delegate.getCurrentSession() != session)
                            return;
                        try {
                            WebExtension.Action finalActionOld = actionOld;
                            // If merging throws, the trace is printed and the unmerged action is
                            // used.
                            actionResolved = actionResolved.withDefault(finalActionOld);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    WebExtension.Action actionResolvedFilal = actionResolved;
                    updateAction(webExtension, actionResolvedFilal);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Returns null rather than a GeckoResult when the delegate is gone or it opens no popup
     * session.
     */
    private GeckoResult<GeckoSession> togglePopup(boolean isOpenAction, WebExtension source, WebExtension.Action action) {
        WebExtensionDelegate delegate = mExtensionDelegate.get();
        if (delegate == null) {
            return null;
        }

        GeckoSession geckoSession = delegate.toggleBrowserActionPopup(false, source, action);
        if (geckoSession == null)
            return null;
        return GeckoResult.fromValue(geckoSession);
    }

    @Override
    public GeckoResult<GeckoSession> onTogglePopup(WebExtension source, WebExtension.Action action) {
        return togglePopup(false, source, action);
    }

    @Override
    public GeckoResult<GeckoSession> onOpenPopup(WebExtension source, WebExtension.Action action) {
        return togglePopup(true, source, action);
    }

    public void setExtensionDelegate(WebExtensionDelegate extensionDelegate) {
        mExtensionDelegate = new WeakReference<>(extensionDelegate);
    }

    private void refreshExtensionList() {
        // Runs asynchronously once Gecko's list result completes, and again whenever Gecko reports
        // a change in the extension list.
        mRuntime.getWebExtensionController().list().accept(extensions -> {
            for (final WebExtension extension : extensions) {
                registerExtension(extension);
            }
        });
    }


    public void registerExtension(final WebExtension extension) {
    }

    /**
     * Synchronized because onAction calls it from pool threads while plugMenuBeans is a plain
     * ArrayList.
     */
    private synchronized void updateAction(WebExtension currentlyInstalled, WebExtension.Action resolvedAction) {
        WebExtensionDelegate delegate = mExtensionDelegate.get();
        if (delegate == null) {
            return;
        }
        if (resolvedAction == null) {
            delegate.onActionButton(null);
            return;
        }
        //处理逻辑,先移除再添加
        String id = currentlyInstalled.id;
        //BOOKMODE 为 0 时不添加此扩展
        if (TextUtils.equals(id, "reader.addon@mail.example")) {
            // The default of -1 means an unset preference keeps this extension; only an explicit 0
            // hides it.
            int isbookMode = UserPreference.read("BOOKMODE", -1);
            if (isbookMode == 0) {
                return;
            }
        }
        // Example: entries [A, B, C] and an update for B find index 1, which gives [A, C] and then
        // [A, C, B] after the add.
        int removeIndex = -1;
        int size = plugMenuBeans.size();
        for (int i = 0; i < size; i++) {
            PlugMenu plugMenu = plugMenuBeans.get(i);
            String idOld = plugMenu.getExtension().id;
            if (TextUtils.equals(id, idOld)) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex != -1) {
            plugMenuBeans.remove(removeIndex);
        }

        plugMenuBeans.add(new PlugMenu(currentlyInstalled, resolvedAction));
        updatePlugMenuSize();
        // The debounced task only runs when at least one listener is set and the task has already
        // been built.
        if (cb != null || mOutCallBack != null) {
            if (mTask != null) {
                mTask.run();
            }
        }
        delegate.onActionButton(resolvedAction);
    }


    private void updatePlugMenuSize() {
        if (plugMenuBeans != null) {
            // Saves the entry count under PLUGMSGCOUNT after every add, replace included.
            UserPreference.save("PLUGMSGCOUNT", plugMenuBeans.size());
        }
    }

    public interface CallBack {
        public void update();
    }


    /**
     * Pairs an extension with the last action resolved for it. As a non-static inner class, each
     * instance also holds a reference to the manager.
     */
    public class PlugMenu {
        WebExtension extension;

        public WebExtension.Action getAction() {
            return action;
        }

        WebExtension.Action action;

        public WebExtension getExtension() {
            return extension;
        }

        public PlugMenu(WebExtension e, WebExtension.Action a) {
            this.action = a;
            this.extension = e;
        }
    }
}
