package com.norvanex.geckomainbase;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import browser.ui.activities.CompatStatusBarActivity;

import com.norvanex.modulebase.beans.PlugStatusList;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulewebgecko.delegate.WebExtensionManager;

import custom.TabSessionManager;

import org.mozilla.geckoview.AllowOrDeny;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoSessionSettings;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebExtensionController;

import java.util.ArrayList;
import java.util.List;

import popup.ActionPopupHost;

/**
 * The Gecko side of the main screen: the home session, the runtime and the start-up check of the
 * bundled extensions (the user-agent switcher first, then the helper extension). It answers the
 * extensions' popup and tab requests that the WebExtensionManager hands on.
 */
public class MainBaseActivity extends CompatStatusBarActivity implements WebExtensionManager.WebExtensionDelegate {

    public Handler uiHandler = new Handler(Looper.getMainLooper());

    public boolean isLoadingVersion;

    /** The session of the Gecko home page. */
    public TabSession currentSession;

    /** The session an extension's action popup runs in. */
    public TabSession popupSession;

    /** The extension action popup now shown. */
    public ActionPopupDialog actionPopupDialog;

    /** The extension items listed in the plug window (names refreshed by UpdateExtensionNameTask). */
    public List<PlugStatusList> pluginItems = new ArrayList<>();

    /** The home page view and the pager holding it (set by the screen's layout). */
    public View homeView;
    protected ViewPager frameLayout;

    /** The user-agent switcher, once installed and enabled. */
    protected WebExtension userAgentExtension;

    public Object getRuntime() {
        return BaseApplication.getAppContext().getCeckoRuntime();
    }

    public View getHomeView() {
        return homeView;
    }

    public ViewPager getFrameLayout() {
        return frameLayout;
    }

    /** Opens the home page session on the runtime, then checks the bundled extensions. */
    public void initGecko(GeckoRuntime runtime) {
        if (runtime == null) return;
        if (currentSession == null) {
            currentSession = new TabSession(new GeckoSessionSettings());
            currentSession.open(runtime);
        }
        runtime.getWebExtensionController().list().accept(new ExtensionListConsumer(this, runtime));
    }

    /** Asks the server for the extension's newest version; FoxVersionCallback installs it if newer. */
    public void checkExtensionVersion(String id, String localVersion, boolean showLoading, Object unused) {
        if (isLoadingVersion) return;
        isLoadingVersion = true;
        ActivityUtils.getInstance().checkFoxVersion(id, localVersion,
                new FoxVersionCallback(this, localVersion, showLoading, id));
    }

    /** The switcher is present and enabled: keep it for the sessions to use. */
    public void applyUserAgentExtension(WebExtension extension) {
        userAgentExtension = extension;
        continueAfterExtensionCheck();
    }

    /** A freshly installed extension: enable it and reload the home session. */
    public void applyInstalledExtension(WebExtension extension) {
        activateInstalledExtension(extension);
        if (currentSession != null) currentSession.reload();
    }

    public void activateInstalledExtension(WebExtension extension) {
        Object runtime = getRuntime();
        if (runtime instanceof GeckoRuntime && extension != null && !extension.metaData.enabled) {
            ((GeckoRuntime) runtime).getWebExtensionController()
                    .enable(extension, WebExtensionController.EnableSource.USER);
        }
    }

    /** The extension check is over (installed, current or failed): a new check may start. */
    public void continueAfterExtensionCheck() {
        isLoadingVersion = false;
    }

    /** An extension was pinned in the plug window (its id is kept in "foxpx"); the screen's top bar shows it. */
    public void addPlugView(PlugStatusList item) {
    }

    /** An extension was unpinned: it leaves the screen's top bar. */
    public void removePlugView(PlugStatusList item) {
    }

    /** Leaves the safe (plug) view and shows the normal page again. */
    public void doNormalSafeView() {
        if (homeView != null) homeView.setVisibility(View.VISIBLE);
    }

    /** The toolbar reads the actions from the manager's list when it is opened. */
    @Override
    public void onActionButton(WebExtension.Action action) {
    }

    /** Extensions may not open tabs of their own: the request is answered with no session. */
    @Override
    public TabSession openNewTab(WebExtension.CreateTabDetails createDetails, GeckoResult<GeckoSession> geckoResult, WebExtension source) {
        geckoResult.complete(null);
        return null;
    }

    /** Opens the action's popup in a Gecko popup host; ActionPopupCallback shows it in a dialog. */
    @Override
    public GeckoSession toggleBrowserActionPopup(boolean isOpened, WebExtension source, WebExtension.Action action) {
        new ActionPopupHost(this, null, new ActionPopupCallback(this, action, source));
        return popupSession;
    }

    @Override
    public TabSession getCurrentSession() {
        return TabSessionManager.get().getCurrentSession();
    }

    @Override
    public void closeTab(TabSession session) {
        TabSessionManager.get().closeTab(session);
    }

    @Override
    public void updateTab(WebExtension.UpdateTabDetails updateDetails, GeckoResult<AllowOrDeny> geckoResult, WebExtension source) {
        geckoResult.complete(AllowOrDeny.DENY);
    }

    @Override
    public TabSession getSession(GeckoSession session) {
        return TabSessionManager.get().findSession(session);
    }
}
