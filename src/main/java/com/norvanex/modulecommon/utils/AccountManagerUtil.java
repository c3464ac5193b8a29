package com.norvanex.modulecommon.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulecommon.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import mozilla.components.browser.storage.sync.PlacesBookmarksStorage;
import mozilla.components.browser.storage.sync.PlacesHistoryStorage;
import mozilla.components.browser.storage.sync.RemoteTabsStorage;
import mozilla.components.concept.sync.AccountObserver;
import mozilla.components.concept.sync.AuthFlowError;
import mozilla.components.concept.sync.Device;
import mozilla.components.concept.sync.DeviceCommandOutgoing;
import mozilla.components.concept.sync.OAuthAccount;
import mozilla.components.concept.sync.Profile;
import mozilla.components.lib.dataprotect.SecureAbove22Preferences;
import mozilla.components.service.fxa.manager.FxaAccountManager;
import mozilla.components.service.fxa.sync.SyncStatusObserver;
import mozilla.components.service.sync.logins.SyncableLoginsStorage;
import mozilla.components.support.rusthttp.RustHttpConfig;

/**
 * The Firefox account and its sync (history, bookmarks, passwords, tabs). Account and sync events
 * run the AccountManagerUtil*Closure* coroutines off the main thread; they report to the
 * registered callbacks and hand synced data to FireFoxAccountHelper.
 */
public class AccountManagerUtil {
    private static AccountManagerUtil instance;

    public final List<MyCallback> mCbListens = new CopyOnWriteArrayList<>();
    public final AccountManagerUtilDeviceConstellationObserverClosure deviceConstellationObserver =
            new AccountManagerUtilDeviceConstellationObserverClosure();

    private final Context context;
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
    private final Lazy<FxaAccountManager> accountManager = LazyKt.lazy(AccountManagerUtilAccountManagerClosure2.INSTANCE);
    private final SecureAbove22Preferences securePreferences;
    private final Lazy<SyncableLoginsStorage> passwordsStorage;
    private final Lazy<PlacesHistoryStorage> historyStorage;
    private final Lazy<PlacesBookmarksStorage> bookmarksStorage;
    private final Lazy<RemoteTabsStorage> remoteTabsStorage;

    private AccountManagerUtil(Context context) {
        this.context = context.getApplicationContext();
        securePreferences = new SecureAbove22Preferences(this.context, "firefox_sync");
        passwordsStorage = LazyKt.lazy(() -> new SyncableLoginsStorage(this.context,
                LazyKt.lazy(new AccountManagerUtilPasswordsStorageClosure1x1(this))));
        historyStorage = LazyKt.lazy(() -> new PlacesHistoryStorage(this.context));
        bookmarksStorage = LazyKt.lazy(() -> new PlacesBookmarksStorage(this.context));
        remoteTabsStorage = LazyKt.lazy(() -> new RemoteTabsStorage(this.context));
        RustHttpConfig.INSTANCE.setClient(LazyKt.lazy(AccountManagerUtilInitNetClosure.INSTANCE));
        getAccountManager().register(accountObserver);
        getAccountManager().registerForSyncEvents(syncObserver);
        // restores the stored account, if any
        launch(new AccountManagerUtilInitObserverClosure2x1(this));
    }

    public static synchronized AccountManagerUtil getInstance(Context context) {
        if (instance == null) instance = new AccountManagerUtil(context);
        return instance;
    }

    private final AccountObserver accountObserver = new AccountObserver() {
        @Override
        public void onAuthenticated(OAuthAccount account) {
            launch(new AccountManagerUtilAccountObserverOnAuthenticatedClosure1x1(AccountManagerUtil.this, account));
        }

        @Override
        public void onAuthenticationProblems() {
            launch(new AccountManagerUtilAccountObserverOnAuthenticationProblemsClosure1x1(AccountManagerUtil.this));
        }

        @Override
        public void onFlowError(AuthFlowError error) {
            launch(new AccountManagerUtilAccountObserverOnFlowErrorClosure1x1(error, AccountManagerUtil.this));
        }

        @Override
        public void onLoggedOut() {
            launch(new AccountManagerUtilAccountObserverOnLoggedOutClosure1x1(AccountManagerUtil.this));
        }

        @Override
        public void onProfileUpdated(Profile profile) {
            launch(new AccountManagerUtilAccountObserverOnProfileUpdatedClosure1x1(AccountManagerUtil.this, profile));
        }
    };

    private final SyncStatusObserver syncObserver = new SyncStatusObserver() {
        @Override
        public void onStarted() {
            launch(new AccountManagerUtilSyncObserverOnStartedClosure1x1(AccountManagerUtil.this));
        }

        @Override
        public void onIdle() {
            // history, bookmarks, passwords, then tabs (whose end tells the listeners "syncTab")
            launch(new AccountManagerUtilSyncObserverOnIdleClosure1x1(AccountManagerUtil.this));
            launch(new AccountManagerUtilSyncObserverOnIdleClosure1x2(AccountManagerUtil.this));
            launch(new AccountManagerUtilSyncObserverOnIdleClosure1x3(AccountManagerUtil.this));
            launch(new AccountManagerUtilSyncObserverOnIdleClosure1x4(AccountManagerUtil.this));
        }

        @Override
        public void onError(Exception error) {
            callBackOnsuccess("onSyncError");
            ToastUtil.showEventBus(context.getString(R.string.firefox_msg_error));
            // the tab sync is over too
            callBackonFunction("syncTab");
        }
    };

    private void launch(Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }

    public void syncNow() {
        launch((s, c) -> {
            getAccountManager().syncNow();
            return Unit.INSTANCE;
        });
    }

    /** Begins the sign-in: its page opens in a new tab; a refused sign-in shows the failure message. */
    public void beginAuthentication() {
        launch((s, c) -> {
            String url = getAccountManager().beginAuthentication(SampleFxAEntryPoint.HomeMenu);
            if (url != null) EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, url));
            else BaseApplication.getAppContext().getHandler().post(() -> ToastUtil.show(R.string.login_fail));
            return Unit.INSTANCE;
        });
    }

    /** Signs out; the observers hear onLoggedOut. */
    public void logout() {
        launch((s, c) -> {
            getAccountManager().logout();
            return Unit.INSTANCE;
        });
    }

    public void refreshDevices() {
        launch((s, c) -> {
            OAuthAccount account = getAccountManager().authenticatedAccount();
            if (account != null) account.deviceConstellation().refreshDevices();
            return Unit.INSTANCE;
        });
    }

    /**
     * Sends the page to each device; false when no account is signed in.
     */
    public boolean sendTab(List<Device> devices, String title, String url) {
        OAuthAccount account = getAccountManager().authenticatedAccount();
        if (account == null) return false;
        for (Device device : devices) {
            account.deviceConstellation().sendCommandToDevice(device.getId(), new DeviceCommandOutgoing.SendTab(title, url));
        }
        return true;
    }

    public void addCallBack(MyCallback callback) {
        mCbListens.add(callback);
    }

    public void callBackOnsuccess(String result) {
        for (MyCallback callback : mCbListens) callback.onSuccess(result);
    }

    public void callBackonFunction(String msg) {
        for (MyCallback callback : mCbListens) callback.onFunction(msg);
    }

    public void callBackonProfileUpdated(String uid, String email, String displayName) {
        for (MyCallback callback : mCbListens) callback.onProfileUpdated(uid, email, displayName);
    }

    public Context getContext() {
        return context;
    }

    public FxaAccountManager getAccountManager() {
        return accountManager.getValue();
    }

    public SecureAbove22Preferences getSecurePreferences() {
        return securePreferences;
    }

    public Lazy<SyncableLoginsStorage> getPasswordsStorage() {
        return passwordsStorage;
    }

    public Lazy<PlacesHistoryStorage> getHistoryStorage() {
        return historyStorage;
    }

    public Lazy<PlacesBookmarksStorage> getBookmarksStorage() {
        return bookmarksStorage;
    }

    public Lazy<RemoteTabsStorage> getRemoteTabsStorage() {
        return remoteTabsStorage;
    }

    /** Account and sync events; onFunction carries state messages such as "syncTab" (tab sync ended). */
    public interface MyCallback {
        void onSuccess(String result);

        void onFunction(String error);

        void onProfileUpdated(String profile, String email, String displayName);

        AppCompatActivity getContext();
    }
}
