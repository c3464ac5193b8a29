/*
 * Keeps the browser's saved passwords in step with a per-user cloud store. Local credentials are
 * read from the active autofill source into a shadow database and compared with the server's
 * revision and item list; the result is an upload, a cloud overwrite, or a mass-deletion or
 * conflict dialog. Network and database work runs on one single-thread executor, while callbacks,
 * toasts, dialogs and the debounce, retry and periodic timers go through a main-looper Handler.
 * Per-user sync state is persisted as JSON and reloaded at each step, and atomic flags coordinate
 * overlapping requests. Every server call goes through callCloudApi, which encrypts the payload
 * with AES-GCM under a fresh session key wrapped by the domain's RSA key.
 */
package com.norvanex.modulefunc.utils;

import com.example.moduledatabase.utils.UserUtil;
import util.DeviceInfo;
import com.example.moduledatabase.sp.UserPreference;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sql.model.AutoFillBean;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.beans.PasswordCloudSyncBean;
import config.ServerUrls;
import com.norvanex.modulewebgecko.utils.PassWordUtil;
import web.callbacks.BrowserHost;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Static-only coordinator: every field and method is static, and the private constructor blocks
 * instances.
 */
public final class PasswordCloudSync {

    /**
     * notifyResult posts this to the main looper; the flag is true when the operation finished,
     * including no-op paths such as sync being off in refreshState, and false on refusal, busy
     * flags or failure.
     */
    public interface ResultCallback {
        void onResult(boolean changedState);
    }

    /**
     * success is false when the user is not logged in or the request failed; needSetup is the
     * inverse of the server's initialized flag.
     */
    public interface StateCallback {
        void onState(boolean success, boolean enabled, boolean needSetup);
    }

    private static final Gson gson = new Gson();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so queued network and database tasks run strictly one after another.
     * syncRunning is still needed to refuse duplicates at the call site and to cover the time a
     * dialog is open between tasks.
     */
    private static final ExecutorService syncExecutor = Executors.newSingleThreadExecutor();
    /**
     * Claimed by syncLocal, enable, applyCloudSafety, keepLocalSafety and enableChoice; each
     * releases it in a finally block, or earlier just before handing off to a dialog so the
     * dialog's choice can claim it again.
     */
    private static final AtomicBoolean syncRunning = new AtomicBoolean(false);
    /**
     * Set when a local change arrives while a round is running or when isSuperseded aborts a
     * round; syncLocal's finally block consumes it and schedules a follow-up sync 100 ms later.
     */
    private static final AtomicBoolean resyncRequested = new AtomicBoolean(false);
    /**
     * Incremented once per local edit; syncLocal takes snapshots and isSuperseded compares against
     * them to detect edits made during a network round trip.
     */
    private static final AtomicLong changeCounter = new AtomicLong(0);
    /**
     * Guards only the serviceState query in refreshState, so overlapping resumes do not start
     * parallel server checks.
     */
    private static final AtomicBoolean enableInProgress = new AtomicBoolean(false);
    /**
     * Shared by the disable, safety and conflict dialogs so at most one of them is shown at a
     * time; each dialog's dismiss action clears it.
     */
    private static final AtomicBoolean dialogShowing = new AtomicBoolean(false);
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    /**
     * Set once by install; the synchronized install checks it so listeners and timers are
     * registered only once.
     */
    private static volatile boolean installed;
    /**
     * False until five seconds after install; until then syncLocal ignores calls without a
     * callback, which covers the debounce, retry and periodic timers.
     */
    private static volatile boolean startupSyncAllowed;
    /**
     * Backoff delay in ms: starts at 5 000 and doubles after each failure up to 300 000 (5 s, 10
     * s, 20 s … 160 s, then capped at 300 s); successful rounds reset it to 5 000.
     */
    private static long retryDelay = 5_000L;
    /**
     * Together with syncedUserId this lets refreshState skip the server query for 300 000 ms after
     * a check for the same user; storing 0 forces the next refresh to query again.
     */
    private static long lastSyncTime;
    private static String syncedUserId = "";
    /**
     * RSA key fetched by the cryptoKey action and used by wrapRsa; null until ensureCryptoKey
     * succeeds and again after clearCryptoKey.
     */
    private static PublicKey publicKey;
    /**
     * User id the cached public key was fetched for; ensureCryptoKey refetches when the current
     * user differs.
     */
    private static String syncKey = "";

    /**
     * Full cryptoKey URL the cached key came from; switching domain makes ensureCryptoKey fetch a
     * new key, and clearCryptoKey only drops the key when this matches the failing domain.
     */
    private static String cryptoKeyUrl = "";

    /**
     * Sent as key_id in every encrypted envelope; executeRequest sets it to "1" when the key
     * response has no key_id.
     */
    private static String cryptoKeyId = "";

    private PasswordCloudSync() {
    }

    /**
     * Both the stored preference and the persisted initialized flag must be true; this reads and
     * parses the state JSON on every call.
     */
    public static boolean isEnabled() {
        return UserPreference.read("PASSWORD_SYNC_V3_ENABLED", false) && loadState().initialized;
    }

    /**
     * A pending safety event is a mass deletion seen in the cloud that still waits for the user's
     * decision.
     */
    public static boolean hasPendingSafety() {
        return loadState().pendingSafety != null;
    }

    /**
     * Must be called once with the Application before any background sync can run, because only
     * this method opens the startup gate.
     */
    public static synchronized void install(Application application) {
        if (installed) return;
        installed = true;
        // Edits from both the shadow database and the autofill source go through the same debounce
        // path.
        PassWordUtil.setOnChangeListener(PasswordCloudSync::markDirtyAndSchedule);
        AutoFillSourceHolder.setOnChangeListener(PasswordCloudSync::markDirtyAndSchedule);

        // After a 5 s delay the startup gate opens and the first background sync is queued on the
        // executor.
        mainHandler.postDelayed(() -> {
            startupSyncAllowed = true;
            syncExecutor.execute(() -> syncLocal(null, null));
        }, 5_000L);
        // Only onActivityResumed does work; the other callbacks are required by the interface.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // 仅在浏览器界面回前台时刷新同步状态
                if (activity instanceof BrowserHost) {
                    // force is false, so within five minutes of the last server check for the same
                    // user this only runs a local sync.
                    refreshState(activity, false, null);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Starts a self-reposting five-minute loop on the main thread; periodicSync reschedules
        // itself after each run.
        mainHandler.postDelayed(PasswordCloudSync::periodicSync, 300_000L);
    }

    /**
     * Debounces local edits: each call cancels the pending scheduledSync and reposts it 1 200 ms
     * out, so a burst of edits 200 ms apart yields one sync 1.2 s after the last edit. Edits made
     * while sync is disabled are not marked dirty; hasLocalChanges still finds them later through
     * mtime differences.
     */
    public static void markDirtyAndSchedule() {
        if (!isEnabled()) return;
        // Bumping the counter before saving makes an in-flight round fail its next isSuperseded
        // check and abandon its result.
        changeCounter.incrementAndGet();
        PasswordCloudSyncBean.SyncState state = loadState();
        state.dirty = true;
        saveState(state);
        // A running round would otherwise finish without seeing this edit; the flag makes its
        // finally block schedule another round.
        if (syncRunning.get()) {
            resyncRequested.set(true);
        }
        mainHandler.removeCallbacks(scheduledSync);
        mainHandler.postDelayed(scheduledSync, 1200L);
    }

    /**
     * Separate Runnable instances for debounce and backoff, so removeCallbacks on one never
     * cancels the other.
     */
    private static final Runnable scheduledSync = () -> syncLocal(null, null);

    private static final Runnable retrySync = () -> syncLocal(null, null);

    /**
     * Runs on the main thread; syncLocal returns quickly when sync is off or a round is already
     * running.
     */
    private static void periodicSync() {
        syncLocal(null, null);
        mainHandler.postDelayed(PasswordCloudSync::periodicSync, 300_000L);
    }

    /**
     * Asks the server whether sync is on for this account and then either disables locally, runs a
     * normal sync, or starts the first-time enable flow on this device. The server query runs on
     * the executor; follow-up work is posted back to the main thread.
     */
    public static void refreshState(Activity activity, boolean force, ResultCallback callback) {
        String userId = currentUserId();
        if (userId == null) {
            notifyResult(callback, false);
            return;
        }
        long now = System.currentTimeMillis();
        // Cache hit: same user and last check under 300 000 ms ago, so no server call is made.
        if (!force && TextUtils.equals(syncedUserId, userId) && now - lastSyncTime < 300_000L) {
            if (isEnabled()) syncLocal(activity, callback);
            else notifyResult(callback, true);
            return;
        }
        // A second caller while a query is pending gets false immediately instead of waiting.
        if (!enableInProgress.compareAndSet(false, true)) {
            notifyResult(callback, false);
            return;
        }
        syncExecutor.execute(() -> {
            try {
                PasswordCloudSyncBean.CloudResponse state = callCloudApi("serviceState", new Object(), null);
                boolean initialized = state.initialized;
                currentStorageName();
                nonNull(state.legacy_migration_status);
                syncedUserId = userId;
                // Server says sync is off: mirror that in the preference and start the five-minute
                // quiet window.
                if (!state.enabled) {
                    lastSyncTime = System.currentTimeMillis();
                    UserPreference.save("PASSWORD_SYNC_V3_ENABLED", false);
                    notifyResult(callback, true);
                } else if (loadState().initialized) {
                    UserPreference.save("PASSWORD_SYNC_V3_ENABLED", true);
                    lastSyncTime = System.currentTimeMillis();
                    mainHandler.post(() -> syncLocal(activity, callback));
                } else {
                    // Server on but this device never completed setup: run enable, which may show
                    // a conflict or safety dialog. lastSyncTime becomes 0 on failure so the next
                    // resume queries the server again.
                    mainHandler.post(() -> enable(activity, changed -> {
                        lastSyncTime = changed ? System.currentTimeMillis() : 0L;
                        notifyResult(callback, changed);
                    }));
                }
            } catch (Exception e) {
                // Retries with force=true after the current delay, then doubles it; the first
                // retry comes after 5 s, the next after 10 s, and so on up to 300 s.
                mainHandler.postDelayed(() -> refreshState(activity, true, null), retryDelay);
                retryDelay = Math.min(300_000L, retryDelay * 2);
                notifyResult(callback, false);
            } finally {
                // Cleared once the query finishes, even though the syncLocal or enable work posted
                // above may still be pending.
                enableInProgress.set(false);
            }
        });
    }

    /**
     * Records the user's choice locally without contacting the server. Turning sync on only sticks
     * if this device's state is already initialized; otherwise the preference is stored as false.
     */
    public static void setSyncEnabled(Activity activity, boolean manual, boolean enabled) {
        String userId = currentUserId();
        if (userId == null) return;
        boolean initialized = loadState().initialized;
        syncedUserId = userId;
        if (!enabled) {
            UserPreference.save("PASSWORD_SYNC_V3_ENABLED", false);
            lastSyncTime = System.currentTimeMillis();
        } else {
            UserPreference.save("PASSWORD_SYNC_V3_ENABLED", loadState().initialized);
            lastSyncTime = System.currentTimeMillis();
        }
    }

    /**
     * Runs one sync round: bootstrap against the server, guard against storage switches, shrunken
     * snapshots and mass deletions, then pull, upload or just persist the state. Work runs on the
     * executor under syncRunning; the callback gets true only when the round completed.
     */
    public static void syncLocal(Activity activity, ResultCallback callback) {
        // Timer-driven calls pass no callback and are dropped until the startup gate opens; UI
        // calls with a callback go through.
        if (!startupSyncAllowed && callback == null) return;
        if (!isEnabled() || currentUserId() == null) {
            notifyResult(callback, false);
            return;
        }
        // This state is only used to check initialization; the worker reloads a fresh copy.
        PasswordCloudSyncBean.SyncState enabledState = loadState();
        if (!enabledState.initialized) {
            // 尚未初始化：有界面时走首次启用流程
            if (activity != null) {
                enable(activity, callback);
            } else {
                notifyResult(callback, false);
            }
            return;
        }
        // A round is already running: a dirty state is left to the follow-up round through
        // resyncRequested, and this caller gets false.
        if (!syncRunning.compareAndSet(false, true)) {
            if (loadState().dirty) resyncRequested.set(true);
            notifyResult(callback, false);
            return;
        }
        syncExecutor.execute(() -> {
            try {
                // 本轮同步期间若有本地改动，isSuperseded 会放弃本轮并置位 resyncRequested，结束后补跑一轮。
                long snapshot = changeCounter.get();
                // Loaded inside the worker so it reflects everything saved by earlier queued
                // tasks.
                PasswordCloudSyncBean.SyncState state = loadState();
                String storage = currentStorageName();
                // Compares the storage name saved at the last successful round with the current
                // source; the flag is sent with the bootstrap request.
                boolean storageChanged = !TextUtils.equals(state.storage, storage);
                PasswordCloudSyncBean.CloudResponse bootstrapState = callCloudApi("bootstrap",
                        new PasswordCloudSyncBean.BootstrapRequest(state.revision, state.acknowledgedSafetyId, storageChanged), null);
                // An edit during the bootstrap call makes its answer stale; the round stops and
                // the finally block schedules a new one.
                if (isSuperseded("after bootstrap", snapshot)) {
                    notifyResult(callback, false);
                    return;
                }
                ArrayList<PasswordCloudSyncBean.Item> localItems = null;
                if (storageChanged) {
                    // 存储来源变了：清空旧的同步基线，避免把旧仓库的条目当成删除
                    state.known.clear();
                    state.tombstones.clear();
                    state.knownItems.clear();
                    state.tombstoneItems.clear();
                    state.pendingSafety = null;
                    state.dirty = false;
                    // Collected after the baseline is cleared, so every missing item is simply
                    // absent instead of becoming a tombstone.
                    localItems = collectLocalItems(state);
                    int localValidCount = nonDeletedItems(localItems).size();
                    int cloudValidCount = nonDeletedItems(bootstrapState.items).size();
                    nonNull(state.storage);
                    // Nothing usable locally after a storage switch: adopt the cloud items, if
                    // any, and the server baseline without uploading anything.
                    if (localValidCount == 0) {
                        if (cloudValidCount > 0) applyCloudItems(bootstrapState.items);
                        applyServerState(state, bootstrapState);
                        saveState(state);
                        retryDelay = 5_000L;
                        notifyResult(callback, true);
                        return;
                    }
                    // Cloud-wins rule after a switch: with 100 live cloud items and 40 local, 40 <
                    // 100 × 0.5 = 50, so cloud overwrites local; with 49 cloud items the rule is
                    // skipped and the round continues to the normal merge.
                    if (cloudValidCount >= 50 && localValidCount < cloudValidCount * 0.5) {
                        applyCloudItems(bootstrapState.items);
                        applyServerState(state, bootstrapState);
                        saveState(state);
                        retryDelay = 5_000L;
                        notifyResult(callback, true);
                        return;
                    }
                }
                // Reuses the list already built in the storage-switch branch so mergeLocalAutofill
                // and key assignment run once per round.
                if (localItems == null) localItems = collectLocalItems(state);
                int localKnown = state.known.size();

                int currentValid = nonDeletedItems(localItems).size();
                // Example: 80 known keys and only 30 live local items, 30 < 40, with no recorded
                // edit, so nothing is uploaded. Below 50 known keys the check does not apply.
                if (state.initialized && localKnown >= 50 && currentValid < localKnown * 0.5 && !state.dirty) {
                    // 本地条目骤减且没有编辑：可能读到了不完整的快照，不上传，稍后退避重试。
                    backoffRetry();
                    notifyResult(callback, false);
                    return;
                }
                // isMassDeletion also acknowledges and saves small safety events, so a false
                // result may still change the saved state.
                if (isMassDeletion(bootstrapState.safety, state, localItems, bootstrapState.items)) {
                    // Persisted so hasPendingSafety and pendingSafetyDeleteCount report it even
                    // when no dialog is shown.
                    state.pendingSafety = bootstrapState.safety;
                    saveState(state);
                    // The dialog is shown at most once per event id, and only when an activity is
                    // available; otherwise the round ends with false and no retry is scheduled.
                    if (activity != null && !TextUtils.equals(state.promptedSafetyId, bootstrapState.safety.event_id)) {
                        state.promptedSafetyId = bootstrapState.safety.event_id;
                        saveState(state);
                        // Released early so the dialog's choice can claim syncRunning; the finally
                        // block clears it again, which has no further effect.
                        syncRunning.set(false);
                        showSafetyDialog(activity, bootstrapState, state, callback);
                    } else {
                        retryDelay = 5_000L;
                        notifyResult(callback, false);
                    }
                    return;
                }
                PasswordCloudSyncBean.SafetyEvent safety = bootstrapState.safety;
                // Safety events raised by this same device are acknowledged here, so later rounds
                // do not treat them as new.
                if (safety != null && TextUtils.equals(safety.source_device, state.deviceId)) {
                    state.acknowledgedSafetyId = bootstrapState.safety.event_id;
                }
                // The upload and pull stages below compare against this later snapshot.
                long localSnapshot = changeCounter.get();
                boolean hasLocalChanges = hasLocalChanges(localItems, state);
                long cloudRevision = bootstrapState.revision;
                long localRevision = state.revision;
                // Three outcomes. If the cloud revision moved and nothing changed locally, pull
                // (cloud 12, local 10 → apply cloud). If there are local changes, or the cloud is
                // behind, upload and merge from the local base revision. Otherwise only save the
                // state.
                if (cloudRevision != localRevision && !hasLocalChanges) {
                    if (isSuperseded("before applying cloud revision", localSnapshot)) {
                        notifyResult(callback, false);
                        return;
                    }
                    // applyCloudItems replaces the autofill source and the shadow database with
                    // the cloud list.
                    applyCloudItems(bootstrapState.items);
                    if (isSuperseded("after applying cloud revision", localSnapshot)) {
                        notifyResult(callback, false);
                        return;
                    }
                    applyServerState(state, bootstrapState);
                    saveState(state);
                } else if (hasLocalChanges || cloudRevision < localRevision) {
                    if (isSuperseded("before upload", localSnapshot)) {
                        notifyResult(callback, false);
                        return;
                    }
                    // Sends every live item plus tombstones so the server can apply local
                    // deletions; the base revision is the last one this device acknowledged.
                    PasswordCloudSyncBean.CloudResponse cloudState = sendItems(localItems, "merge", state.revision);
                    if (isSuperseded("after upload", localSnapshot)) {
                        notifyResult(callback, false);
                        return;
                    }
                    // The merged response becomes both the local store and the new baseline.
                    applyCloudItems(cloudState.items);
                    if (isSuperseded("after applying upload response", localSnapshot)) {
                        notifyResult(callback, false);
                        return;
                    }
                    applyServerState(state, cloudState);
                    saveState(state);
                } else {
                    // Nothing to transfer, but collectLocalItems may have added tombstones and the
                    // safety acknowledgement may have changed, so the state is still saved.
                    saveState(state);
                }
                retryDelay = 5_000L;
                notifyResult(callback, true);
            } catch (Exception e) {
                // Any exception, including the IllegalStateException from mergeLocalAutofill,
                // schedules a backoff retry.
                currentStorageName();
                backoffRetry();
                notifyResult(callback, false);
            } finally {
                // Runs on every exit from the try block, including early returns and the
                // safety-dialog hand-off; a pending resync request turns into a round 100 ms
                // later.
                syncRunning.set(false);
                if (resyncRequested.getAndSet(false)) {
                    mainHandler.removeCallbacks(scheduledSync);
                    mainHandler.postDelayed(scheduledSync, 100L);
                }
            }
        });
    }

    /**
     * Returns true when an edit was counted after the snapshot; it also flags a follow-up round.
     * The stage argument is only a label.
     */
    private static boolean isSuperseded(String stage, long snapshot) {
        if (changeCounter.get() == snapshot) return false;
        resyncRequested.set(true);
        return true;
    }

    /**
     * First-time setup for this device. It compares live local and cloud items by digest and
     * chooses a path: a safety dialog on mass deletion, a conflict dialog when both sides hold
     * different data, a replace upload when only local has data, and otherwise the cloud copy or
     * an empty baseline. completeEnable then marks the device initialized.
     */
    public static void enable(Activity activity, ResultCallback callback) {
        if (currentUserId() == null) {
            showToastRes(activity, R.string.password_cloud_login_required);
            notifyResult(callback, false);
            return;
        }
        if (!syncRunning.compareAndSet(false, true)) {
            notifyResult(callback, false);
            return;
        }
        syncExecutor.execute(() -> {
            try {
                PasswordCloudSyncBean.SyncState state = loadState();
                // Null payload is sent as an empty JSON object, so no revision or acknowledgement
                // is included in this bootstrap.
                PasswordCloudSyncBean.CloudResponse cloud = callCloudApi("bootstrap", null, null);
                ArrayList<PasswordCloudSyncBean.Item> local = collectLocalItems(state);
                ArrayList<PasswordCloudSyncBean.Item> localVisible = nonDeletedItems(local);
                ArrayList<PasswordCloudSyncBean.Item> cloudVisible = nonDeletedItems(cloud.items);
                // Checked before any branch so a mass deletion always takes the safety-dialog
                // path.
                boolean mass = isMassDeletion(cloud.safety, state, local, cloud.items);
                final PasswordCloudSyncBean.SafetyEvent safety = cloud.safety;
                boolean initialized = state.initialized;
                local.size();
                localVisible.size();
                cloud.items.size();
                cloudVisible.size();
                if (safety != null) nonNull(safety.event_id);
                if (safety != null) nonNull(safety.source_device);
                nonNull(state.acknowledgedSafetyId);
                if (mass) {
                    state.pendingSafety = cloud.safety;
                    saveState(state);
                    syncRunning.set(false);
                    showSafetyDialog(activity, cloud, state, callback);
                } else {
                    // Nothing on either side: only the server baseline (revision) is adopted.
                    if (localVisible.isEmpty() && cloudVisible.isEmpty()) {
                        local.size();
                        cloud.items.size();
                        applyServerState(state, cloud);
                    } else if (!localVisible.isEmpty() && !cloudVisible.isEmpty()
                            && !TextUtils.equals(digestItems(localVisible), digestItems(cloudVisible))) {
                        syncRunning.set(false);
                        // Returns without completeEnable, so the device stays uninitialized until
                        // the dialog's choice runs enableChoice; the finally block still clears
                        // syncRunning.
                        showConflictDialog(activity, local, cloud, state, callback);
                        return;
                    } else if (!localVisible.isEmpty() && (cloudVisible.isEmpty() || !TextUtils.equals(digestItems(localVisible), digestItems(cloudVisible)))) {
                        // Given the branch above, this runs when local has items and cloud has
                        // none; local replaces the cloud from the cloud's current revision.
                        PasswordCloudSyncBean.CloudResponse merged = sendItems(local, "replace", cloud.revision);
                        applyCloudItems(merged.items);
                        applyServerState(state, merged);
                    } else {
                        // Covers local empty with cloud items, and both sides holding the same
                        // digest.
                        applyCloudItems(cloud.items);
                        applyServerState(state, cloud);
                    }
                    completeEnable(state);
                    retryDelay = 5_000L;
                    notifyResult(callback, true);
                }
            } catch (Exception e) {
                reportFailure(activity, "enable", e);
                notifyResult(callback, false);
            } finally {
                syncRunning.set(false);
            }
        });
    }

    /**
     * Marks this device initialized and saves that before telling the server; if setServiceEnabled
     * then fails, the saved state stays initialized while the enabled preference is left as it
     * was.
     */
    private static void completeEnable(PasswordCloudSyncBean.SyncState state) throws IOException {
        state.initialized = true;
        state.storage = currentStorageName();
        saveState(state);
        callCloudApi("setServiceEnabled", new PasswordCloudSyncBean.EnabledRequest(true), null);
        UserPreference.save("PASSWORD_SYNC_V3_ENABLED", true);
        // Records the user so the next refreshState within five minutes skips the server query.
        syncedUserId = currentUserId() == null ? "" : currentUserId();
        lastSyncTime = System.currentTimeMillis();
    }

    /**
     * Choosing off keeps the server copy; only confirmDisable offers clearing it.
     */
    public static void chooseEnable(Activity activity, boolean enable, ResultCallback callback) {
        if (enable) {
            enable(activity, callback);
        } else {
            disableSync(activity, false, callback);
        }
    }

    /**
     * Shows a three-way dialog: keep cloud data and disable, clear cloud data after
     * device-credential check, or cancel. handled makes a dismissal without any button report
     * false, and a button press followed by dismissal report only once.
     */
    public static void confirmDisable(Activity activity, ResultCallback callback) {
        mainHandler.post(() -> {
            // Also refuses while another sync dialog is open, reporting false.
            if (activity.isFinishing() || !dialogShowing.compareAndSet(false, true)) {
                notifyResult(callback, false);
                return;
            }
            AtomicBoolean handled = new AtomicBoolean(false);
            MessageDialog.show((AppCompatActivity) activity,
                    R.string.password_cloud_disable_title,
                    R.string.password_cloud_disable_message,
                    R.string.password_cloud_keep,
                    R.string.password_cloud_cancel,
                    R.string.password_cloud_clear).setOnOkButtonClickListener((dialog, v) -> {
                handled.set(true);
                // Disables sync without deleting the server copy.
                disableSync(activity, false, callback);
                return false;
            }).setOnOtherButtonClickListener((dialog, v) -> {
                handled.set(true);
                // 清除云端数据前需要通过设备凭据验证
                DeviceCredentialAuth.verify(activity, authenticated -> {
                    // A failed or cancelled credential check leaves sync and cloud data unchanged.
                    if (!authenticated) {
                        notifyResult(callback, false);
                        return;
                    }
                    disableSync(activity, true, callback);
                });
                return false;
            }).setOnCancelButtonClickListener((dialog, v) -> {
                handled.set(true);
                notifyResult(callback, false);
                return false;
            }).setOnDismissListener(() -> {
                // Frees the single dialog slot for the safety and conflict dialogs.
                dialogShowing.set(false);
                if (handled.compareAndSet(false, true)) notifyResult(callback, false);
            });
        });
    }

    /**
     * Optionally clears the server copy, then turns the service off; the local preference is
     * switched off only after the server accepts. The local sync state and password store are left
     * as they are.
     */
    private static void disableSync(Activity activity, boolean clearServer, ResultCallback callback) {
        syncExecutor.execute(() -> {
            try {
                if (clearServer) {
                    // Clearing runs before disabling, so a clear failure leaves the service
                    // enabled.
                    callCloudApi("clear", new Object(), null);
                }
                callCloudApi("setServiceEnabled", new PasswordCloudSyncBean.EnabledRequest(false), null);
                UserPreference.save("PASSWORD_SYNC_V3_ENABLED", false);
                if (clearServer) showToastRes(activity, R.string.password_cloud_cleared);
                notifyResult(callback, true);
            } catch (Exception e) {
                reportFailure(activity, "disable", e);
                notifyResult(callback, false);
            }
        });
    }

    /**
     * On failure it reports the local isEnabled value with success=false; needSetup is then always
     * false.
     */
    public static void queryServiceState(StateCallback callback) {
        if (currentUserId() == null) {
            notifyState(callback, false, false, false);
            return;
        }
        syncExecutor.execute(() -> {
            try {
                PasswordCloudSyncBean.CloudResponse state = callCloudApi("serviceState", new Object(), null);
                notifyState(callback, true, state.enabled, !state.initialized);
            } catch (Exception e) {
                notifyState(callback, false, isEnabled(), false);
            }
        });
    }

    private static void notifyState(StateCallback callback, boolean success, boolean enabled, boolean needSetup) {
        if (callback != null) {
            mainHandler.post(() -> callback.onState(success, enabled, needSetup));
        }
    }

    /**
     * Fetches the server's backup list; a null list counts as empty and only shows a toast.
     * Picking a backup in the dialog leads to a restore confirmation.
     */
    public static void backupsDialog(Activity activity, ResultCallback callback) {
        syncExecutor.execute(() -> {
            try {
                PasswordCloudSyncBean.CloudResponse state = callCloudApi("backups", null, null);
                ArrayList<PasswordCloudSyncBean.Backup> backups = state.backups == null
                        ? new ArrayList<>() : state.backups;
                mainHandler.post(() -> {
                    if (backups.isEmpty()) {
                        showToastRes(activity, R.string.password_cloud_empty_backup);
                        notifyResult(callback, true);
                    } else {
                        new PasswordBackupDialog(activity, backups,
                                backup -> showRestoreDialog(activity, backup, callback)).show();
                    }
                });
            } catch (Exception e) {
                reportFailure(activity, "backups", e);
                notifyResult(callback, false);
            }
        });
    }

    /**
     * Confirmation shows the backup's date and active item count; only the OK button starts a
     * restore.
     */
    private static void showRestoreDialog(Activity activity, PasswordCloudSyncBean.Backup backup, ResultCallback callback) {
        MessageDialog.show((AppCompatActivity) activity,
                activity.getString(R.string.password_cloud_restore_title),
                activity.getString(R.string.password_cloud_restore_message, backup.date, backup.active_count),
                activity.getString(R.string.password_cloud_restore),
                activity.getString(R.string.password_cloud_cancel))
                .setOnOkButtonClickListener((dialog, v) -> {
                    restoreFromCloud(activity, backup.date, callback);
                    return false;
                });
    }

    /**
     * Asks the server to restore the dated backup and makes the returned items the local store and
     * baseline. The returned safety event is acknowledged, so isNewSafetyEvent will not flag the
     * restore's own deletions.
     */
    private static void restoreFromCloud(Activity activity, String date, ResultCallback callback) {
        syncExecutor.execute(() -> {
            try {
                // The date travels as a query parameter; the payload is an empty object.
                PasswordCloudSyncBean.CloudResponse cloud = callCloudApi("restore", new Object(), date);
                PasswordCloudSyncBean.SyncState state = loadState();
                applyCloudItems(cloud.items);
                applyServerState(state, cloud);
                if (cloud.safety != null) {
                    state.acknowledgedSafetyId = cloud.safety.event_id;
                }
                saveState(state);
                showToastRes(activity, R.string.password_cloud_restored);
                notifyResult(callback, true);
            } catch (Exception e) {
                reportFailure(activity, "restore", e);
                notifyResult(callback, false);
            }
        });
    }

    /**
     * Re-checks a pending safety event against the server. If the cloud no longer reports the same
     * event, the pending flag is dropped and enable runs again; otherwise the safety dialog is
     * shown again.
     */
    public static void refreshSafety(Activity activity, ResultCallback callback) {
        // Loaded on the calling thread; the worker changes and saves this same instance.
        PasswordCloudSyncBean.SyncState state = loadState();
        if (state.pendingSafety == null) {
            notifyResult(callback, true);
            return;
        }
        syncExecutor.execute(() -> {
            try {
                PasswordCloudSyncBean.CloudResponse cloud = callCloudApi("bootstrap", null, null);

                PasswordCloudSyncBean.SafetyEvent safety = cloud.safety;
                if (safety == null || !TextUtils.equals(safety.event_id, state.pendingSafety.event_id)) {
                    state.pendingSafety = null;
                    saveState(state);
                    mainHandler.post(() -> enable(activity, callback));
                } else {
                    mainHandler.post(() -> showSafetyDialog(activity, cloud, state, callback));
                }
            } catch (Exception e) {
                reportFailure(activity, "safety-refresh", e);
                notifyResult(callback, false);
            }
        });
    }

    /**
     * Shows the mass-deletion dialog with the cloud's delete count; it needs a safety event, a
     * live activity and a free dialog slot, and otherwise reports false.
     */
    private static void showSafetyDialog(Activity activity, PasswordCloudSyncBean.CloudResponse cloud,
                                         PasswordCloudSyncBean.SyncState state, ResultCallback callback) {
        mainHandler.post(() -> {
            if (cloud.safety != null && !activity.isFinishing() && dialogShowing.compareAndSet(false, true)) {
                new CloudSafetyDialog(activity, cloud.safety.delete_count, new SyncConflictListener(activity, cloud, state, callback))
                        .setDismissAction(() -> dialogShowing.set(false))
                        .show();
            } else {
                notifyResult(callback, false);
            }
        });
    }

    /**
     * Replaces any pending retry with one after the current delay, then doubles the delay: 5 s, 10
     * s, 20 s … up to 300 000 ms.
     */
    private static void backoffRetry() {
        mainHandler.removeCallbacks(retrySync);
        mainHandler.postDelayed(retrySync, retryDelay);
        retryDelay = Math.min(300_000L, retryDelay * 2);
    }

    /**
     * Counts local live items whose key is deleted in the cloud. It is a mass deletion only for a
     * new event with at least 5 such items that make up at least 20% of local live items: 8 of 40
     * (0.2) qualifies, 4 of 10 does not because 4 < 5. A new event below the threshold is
     * acknowledged and saved immediately.
     */
    private static boolean isMassDeletion(PasswordCloudSyncBean.SafetyEvent safety,
                                          PasswordCloudSyncBean.SyncState state,
                                          List<PasswordCloudSyncBean.Item> localItems,
                                          List<PasswordCloudSyncBean.Item> cloudItems) {

        if (!isNewSafetyEvent(safety, state)) return false;
        Map<String, Boolean> cloudDeleted = new HashMap<>();
        if (cloudItems != null) {
            for (PasswordCloudSyncBean.Item item : cloudItems) {
                // Only cloud tombstones with a key count; null entries and live cloud items are
                // skipped.
                if (item == null || item.deleted == 0 || TextUtils.isEmpty(item.key)) continue;
                cloudDeleted.put(item.key, true);
            }
        }
        int eligible = 0;
        int deleted = 0;
        if (localItems != null) {
            for (PasswordCloudSyncBean.Item item : localItems) {
                // Local tombstones are not eligible, so only items the user still has locally are
                // weighed.
                if (item == null || item.deleted != 0) continue;
                eligible++;
                if (cloudDeleted.containsKey(item.key)) deleted++;
            }
        }
        boolean massDeletion = deleted >= 5
                && eligible > 0
                && (double) deleted / eligible >= 0.2;
        if (!massDeletion) {
            // safety is non-null here because isNewSafetyEvent returned true.
            state.acknowledgedSafetyId = safety.event_id;
            state.pendingSafety = null;
            saveState(state);
            nonNull(safety.event_id);
        }
        return massDeletion;
    }

    /**
     * New means: present, not yet acknowledged, and raised by another device.
     */
    private static boolean isNewSafetyEvent(PasswordCloudSyncBean.SafetyEvent safety,
                                            PasswordCloudSyncBean.SyncState state) {
        return safety != null
                && !TextUtils.equals(safety.event_id, state.acknowledgedSafetyId)
                && !TextUtils.equals(safety.source_device, state.deviceId);
    }

    /**
     * Accepts the cloud side of a safety event: acknowledges it, replaces local data with the
     * cloud items and completes setup. The old acknowledgement is captured before the task starts
     * so a failure can put the event back as pending. cloudState.safety must be non-null.
     */
    static void applyCloudSafety(Activity activity, PasswordCloudSyncBean.CloudResponse cloudState,
                                 PasswordCloudSyncBean.SyncState state, ResultCallback callback) {
        if (!syncRunning.compareAndSet(false, true)) {
            notifyResult(callback, false);
            return;
        }
        String previousAcknowledgedSafetyId = state.acknowledgedSafetyId;
        syncExecutor.execute(() -> {
            try {
                state.acknowledgedSafetyId = cloudState.safety.event_id;
                state.pendingSafety = null;
                applyCloudItems(cloudState.items);
                applyServerState(state, cloudState);
                completeEnable(state);
                retryDelay = 5_000L;
                notifyResult(callback, true);
            } catch (Exception e) {
                // Restores the pre-dialog acknowledgement and re-marks the event pending, so the
                // decision can be made again.
                state.acknowledgedSafetyId = previousAcknowledgedSafetyId;
                state.pendingSafety = cloudState.safety;
                saveState(state);
                reportFailure(activity, "safety-apply-cloud", e);
                notifyResult(callback, false);
            } finally {
                syncRunning.set(false);
            }
        });
    }

    /**
     * Keeps the local side of a safety event: uploads only live local items in replace mode and
     * names the event being resolved, then acknowledges it and completes setup. cloudState.safety
     * is read on the calling thread and must be non-null.
     */
    static void keepLocalSafety(Activity activity, PasswordCloudSyncBean.CloudResponse cloudState,
                                PasswordCloudSyncBean.SyncState state, ResultCallback callback) {
        if (!syncRunning.compareAndSet(false, true)) {
            notifyResult(callback, false);
            return;
        }
        String previousAcknowledgedSafetyId = state.acknowledgedSafetyId;
        PasswordCloudSyncBean.SafetyEvent safetyEvent = cloudState.safety;
        syncExecutor.execute(() -> {
            try {
                ArrayList<PasswordCloudSyncBean.Item> localItems = collectLocalItems(state);
                // Tombstones are left out, so the server sees no local deletions, only the
                // surviving set.
                PasswordCloudSyncBean.CloudResponse response = sendSyncRequest(
                        nonDeletedItems(localItems), "replace",
                        cloudState.revision, safetyEvent.event_id);
                applyCloudItems(response.items);
                applyServerState(state, response);
                state.acknowledgedSafetyId = safetyEvent.event_id;
                state.pendingSafety = null;
                completeEnable(state);
                retryDelay = 5_000L;
                notifyResult(callback, true);
            } catch (Exception e) {
                state.acknowledgedSafetyId = previousAcknowledgedSafetyId;
                state.pendingSafety = safetyEvent;
                saveState(state);
                reportFailure(activity, "safety-local-to-cloud", e);
                notifyResult(callback, false);
            } finally {
                syncRunning.set(false);
            }
        });
    }

    /**
     * Carries out the conflict dialog's choice: 2 takes the cloud copy, 1 replaces the cloud with
     * local items, and any other value merges local into cloud (for example, 0 → "merge"). Setup
     * is completed in every successful case.
     */
    static void enableChoice(Activity activity, int choice, ArrayList<PasswordCloudSyncBean.Item> localItems,
                             PasswordCloudSyncBean.CloudResponse cloudState, PasswordCloudSyncBean.SyncState state,
                             ResultCallback callback) {
        if (!syncRunning.compareAndSet(false, true)) {
            notifyResult(callback, false);
            return;
        }
        syncExecutor.execute(() -> {
            try {
                if (choice == 2) {
                    applyCloudItems(cloudState.items);
                    applyServerState(state, cloudState);
                } else {
                    String mode = choice == 1 ? "replace" : "merge";
                    PasswordCloudSyncBean.CloudResponse synced = sendItems(localItems, mode, cloudState.revision);
                    applyCloudItems(synced.items);
                    applyServerState(state, synced);
                }
                completeEnable(state);
                notifyResult(callback, true);
            } catch (Exception e) {
                reportFailure(activity, "enable-choice", e);
                notifyResult(callback, false);
            } finally {
                syncRunning.set(false);
            }
        });
    }

    /**
     * Shows the conflict dialog with live local and cloud counts; it shares the single dialog slot
     * and reports false when it cannot show.
     */
    private static void showConflictDialog(Activity activity, ArrayList<PasswordCloudSyncBean.Item> localItems,
                                           PasswordCloudSyncBean.CloudResponse cloudState, PasswordCloudSyncBean.SyncState state,
                                           ResultCallback callback) {
        mainHandler.post(() -> {
            if (activity.isFinishing() || !dialogShowing.compareAndSet(false, true)) {
                notifyResult(callback, false);
                return;
            }
            new CloudSafetyDialog(activity, nonDeletedItems(localItems).size(),
                    nonDeletedItems(cloudState.items).size(),
                    new SyncChoiceListener(activity, localItems, cloudState, state, callback))
                    .setDismissAction(() -> dialogShowing.set(false))
                    .show();
        });
    }

    /**
     * Builds an order-independent fingerprint of items from origin, username and password only;
     * key, mtime and deleted are ignored. Each item becomes "origin\nuser\npassword", the list is
     * sorted, serialized as JSON and hashed with SHA-256 into 64 lowercase hex characters.
     * Duplicates count, so two identical entries differ from one.
     */
    private static String digestItems(List<PasswordCloudSyncBean.Item> sourceItems) {
        ArrayList<String> values = new ArrayList<>();
        for (PasswordCloudSyncBean.Item item : sourceItems) {
            values.add(nonNull(item.origin) + '\n' + nonNull(item.username) + '\n' + nonNull(item.password));
        }
        // Sorting makes two lists with the same entries in different order give the same digest.
        Collections.sort(values);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(gson.toJson(values).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte item : digest) {
                hex.append(String.format(Locale.US, "%02x", item & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // If hashing fails, the sorted JSON itself is returned, which still compares equal for
            // equal inputs.
            return gson.toJson(values);
        }
    }

    public static int pendingSafetyDeleteCount() {
        PasswordCloudSyncBean.SafetyEvent safety = loadState().pendingSafety;
        return safety == null ? 0 : safety.delete_count;
    }

    /**
     * Reports a change when a known key now has a local tombstone, or a live item is new or has a
     * different mtime (known {a:100}, local a at 120 → true). Tombstones for keys outside known,
     * such as those copied from the server, do not count. Without such an item it falls back to
     * the dirty flag.
     */
    private static boolean hasLocalChanges(ArrayList<PasswordCloudSyncBean.Item> items, PasswordCloudSyncBean.SyncState state) {
        for (PasswordCloudSyncBean.Item item : items) {
            if (item.deleted != 0) {
                if (state.known.containsKey(item.key)) return true;
                continue;
            }
            Long previous = state.known.get(item.key);
            if (previous == null || previous != item.mtime) return true;
        }
        return state.dirty;
    }

    /**
     * Null input gives an empty list; the result is a new list, so callers may change it freely.
     */
    private static ArrayList<PasswordCloudSyncBean.Item> nonDeletedItems(
            List<PasswordCloudSyncBean.Item> sourceItems) {
        ArrayList<PasswordCloudSyncBean.Item> result = new ArrayList<>();
        if (sourceItems == null) return result;
        for (PasswordCloudSyncBean.Item item : sourceItems) {
            if (item.deleted == 0) result.add(item);
        }
        return result;
    }

    /**
     * Refreshes the shadow database from the autofill source, then builds the sync list: live
     * items from the database plus tombstones. Missing sync ids and timestamps are assigned and
     * written back, so keys stay stable between rounds. Known keys no longer present become
     * tombstones stamped with the current time. The state is changed but not saved; callers save
     * it.
     */
    private static ArrayList<PasswordCloudSyncBean.Item> collectLocalItems(PasswordCloudSyncBean.SyncState state) {
        mergeLocalAutofill();
        ArrayList<PasswordCloudSyncBean.Item> items = new ArrayList<>();
        Map<String, Boolean> active = new HashMap<>();
        ArrayList<AutoFillBean> saved = PassWordUtil.getAll();
        for (AutoFillBean bean : saved) {
            // Rows without URL or login name are never synced, and their absence can turn an
            // earlier known key into a tombstone.
            if (TextUtils.isEmpty(bean.getLoginUrl()) || TextUtils.isEmpty(bean.getLoginName())) continue;
            String key = bean.getSId();
            long updateAt = bean.getUpdateAt();
            if (TextUtils.isEmpty(key)) key = UUID.randomUUID().toString();
            if (updateAt <= 0L) updateAt = System.currentTimeMillis();
            // Writes back only when a key or timestamp was generated, avoiding a database write
            // per row.
            if (!TextUtils.equals(key, bean.getSId()) || updateAt != bean.getUpdateAt()) {
                PassWordUtil.updateSyncInfo(bean.getId(), key, updateAt);
            }
            PasswordCloudSyncBean.Item item = new PasswordCloudSyncBean.Item();
            item.key = key;
            item.mtime = updateAt;
            item.deleted = 0;
            item.origin = bean.getLoginUrl();
            item.formActionOrigin = bean.getLoginUrl();
            item.username = bean.getLoginName();
            item.password = bean.getPassword();
            items.add(item);
            active.put(key, true);
            // A live item with the same key cancels any earlier tombstone.
            state.tombstones.remove(key);
            state.tombstoneItems.remove(key);
        }
        long now = System.currentTimeMillis();
        // Iterates a copy of the keys; a tombstone keeps its first timestamp because existing
        // entries are not overwritten.
        for (String key : new ArrayList<>(state.known.keySet())) {
            if (!active.containsKey(key) && !state.tombstones.containsKey(key)) {
                state.tombstones.put(key, now);
                PasswordCloudSyncBean.ItemIdentity identity = state.knownItems.get(key);
                if (identity != null) state.tombstoneItems.put(key, identity);
            }
        }
        // Emits every tombstone, new or inherited from the server baseline, with the remembered
        // origin, user and password when available.
        for (Map.Entry<String, Long> entry : state.tombstones.entrySet()) {
            PasswordCloudSyncBean.Item item = new PasswordCloudSyncBean.Item();
            item.key = entry.getKey();
            item.mtime = entry.getValue();
            item.deleted = 1;
            PasswordCloudSyncBean.ItemIdentity identity = state.tombstoneItems.get(entry.getKey());
            if (identity != null) {
                item.origin = identity.origin;
                item.formActionOrigin = identity.origin;
                item.username = identity.username;
                item.password = identity.password;
            }
            items.add(item);
        }
        return items;
    }

    private static String itemKey(AutoFillBean item) {
        String key = TextUtils.isEmpty(item.getLoginUrl()) ? item.getHost() : item.getLoginUrl();
        return resolveHost(nonNull(key)).toLowerCase(Locale.US) + '\n' + nonNull(item.getLoginName());
    }

    /**
     * Prefers a candidate with the same password, otherwise takes the first. The match is removed
     * from the group, so each old row is paired with at most one incoming bean. A null or empty
     * group gives null.
     */
    private static AutoFillBean takeMatchingBean(ArrayList<AutoFillBean> candidates, String password) {
        if (candidates == null || candidates.isEmpty()) return null;
        for (int i = 0; i < candidates.size(); i++) {
            if (TextUtils.equals(candidates.get(i).getPassword(), password)) {
                return candidates.remove(i);
            }
        }
        return candidates.remove(0);
    }

    /**
     * Turns live cloud items with origin and username into password beans and writes that full
     * list over the autofill source, then over the shadow database. Local entries missing from the
     * list are therefore removed. Either write failing raises IOException, which aborts the caller
     * before it saves any baseline.
     */
    private static void applyCloudItems(List<PasswordCloudSyncBean.Item> items) throws IOException {
        if (items != null) items.size();
        if (items != null) nonDeletedItems(new ArrayList<>(items)).size();

        PassWordUtil.getAll().size();
        ArrayList<AutoFillBean> merged = new ArrayList<>();
        if (items != null) {
            for (PasswordCloudSyncBean.Item item : items) {
                if (item.deleted != 0 || TextUtils.isEmpty(item.origin) || TextUtils.isEmpty(item.username)) continue;
                AutoFillBean bean = new AutoFillBean();
                bean.setAutoFillType("auto_fill_passwd");
                bean.setHost(resolveHost(item.origin));
                bean.setLoginUrl(item.origin);
                bean.setLoginName(item.username);
                // A null cloud password is stored as an empty string.
                bean.setPassword(item.password != null ? item.password : "");
                bean.setUpdateAt(item.mtime);
                // The cloud key becomes the row's sync id, so the next collectLocalItems sees the
                // same key and mtime and reports no change.
                bean.setSId(item.key);

                merged.add(bean);
            }
        }
        AutoFillSource source = AutoFillSourceHolder.get();
        if (source != null) {
            try {
                source.save(new ArrayList<>(merged));
            } catch (Exception e) {
                throw new IOException("failed to replace " + currentStorageName() + " password store", e);
            }
        }
        if (!PassWordUtil.replaceAll(merged)) {
            throw new IOException("failed to replace local password database");
        }

        PassWordUtil.getAll().size();
    }

    /**
     * Copies the autofill source's current snapshot into the shadow database while keeping sync
     * ids: each bean takes the id of the matching old row, and keeps the old timestamp only if the
     * password is unchanged. Example: old row with password x at time 100, incoming y → same id,
     * timestamp now, so hasLocalChanges reports it. With no source registered, the database is
     * left as is.
     */
    private static void mergeLocalAutofill() {
        AutoFillSource source = AutoFillSourceHolder.get();
        if (source == null) return;
        try {
            ArrayList<AutoFillBean> savedList = source.load();
            // A null snapshot is an error rather than an empty list, because replaceAll with an
            // empty list would clear the database.
            if (savedList == null) {
                throw new IOException("password adapter returned null snapshot");
            }
            ArrayList<AutoFillBean> previous = PassWordUtil.getAll();
            Map<String, ArrayList<AutoFillBean>> previousByCredential = new HashMap<>();
            for (AutoFillBean item : previous) {
                String key = itemKey(item);
                ArrayList<AutoFillBean> group = previousByCredential.get(key);
                if (group == null) {
                    group = new ArrayList<>();
                    previousByCredential.put(key, group);
                }
                group.add(item);
            }
            long now = System.currentTimeMillis();
            for (AutoFillBean bean : savedList) {
                // Skipped beans stay in savedList and are still written by replaceAll;
                // collectLocalItems later ignores them.
                if (bean == null || TextUtils.isEmpty(bean.getLoginUrl()) || TextUtils.isEmpty(bean.getLoginName())) {
                    continue;
                }

                AutoFillBean old = takeMatchingBean(previousByCredential.get(itemKey(bean)), bean.getPassword());
                if (old != null) {
                    bean.setSId(old.getSId());
                    bean.setUpdateAt(TextUtils.equals(old.getPassword(), bean.getPassword())
                            ? old.getUpdateAt() : now);
                } else {
                    // Unmatched beans keep their own id and timestamp when set, otherwise they get
                    // a new UUID and the current time.
                    if (TextUtils.isEmpty(bean.getSId())) {
                        bean.setSId(UUID.randomUUID().toString());
                    }
                    if (bean.getUpdateAt() <= 0L) bean.setUpdateAt(now);
                }
                bean.setAutoFillType("auto_fill_passwd");
                if (TextUtils.isEmpty(bean.getHost())) {
                    bean.setHost(resolveHost(bean.getLoginUrl()));
                }
            }
            if (!PassWordUtil.replaceAll(savedList)) {
                throw new IOException("failed to refresh password shadow database");
            }
            currentStorageName();
            savedList.size();
            previous.size();
        } catch (Exception e) {
            // Rethrown unchecked; the callers' catch (Exception) blocks treat it like any other
            // sync failure.
            throw new IllegalStateException("failed to read "
                    + currentStorageName() + " password store", e);
        }
    }

    /**
     * Resets the baseline to a server response: revision, storage name, and known and tombstone
     * maps rebuilt from its items, with dirty and pendingSafety cleared. It does not save; callers
     * do. executeRequest replaces null items with an empty list, so the loop always has a list.
     */
    private static void applyServerState(PasswordCloudSyncBean.SyncState state, PasswordCloudSyncBean.CloudResponse cloudState) {
        state.storage = currentStorageName();
        state.revision = cloudState.revision;
        state.known.clear();
        state.tombstones.clear();
        state.knownItems.clear();
        state.tombstoneItems.clear();
        state.dirty = false;
        for (PasswordCloudSyncBean.Item item : cloudState.items) {
            if (item.deleted != 0) {
                state.tombstones.put(item.key, item.mtime);
                state.tombstoneItems.put(item.key, toIdentity(item));
            } else {
                state.known.put(item.key, item.mtime);
                state.knownItems.put(item.key, toIdentity(item));
            }
        }
        state.pendingSafety = null;
    }

    /**
     * Null fields become empty strings so identities compare and serialize uniformly.
     */
    private static PasswordCloudSyncBean.ItemIdentity toIdentity(PasswordCloudSyncBean.Item item) {
        PasswordCloudSyncBean.ItemIdentity identity = new PasswordCloudSyncBean.ItemIdentity();
        identity.origin = nonNull(item.origin);
        identity.username = nonNull(item.username);
        identity.password = nonNull(item.password);
        return identity;
    }

    private static PasswordCloudSyncBean.CloudResponse sendItems(
            ArrayList<PasswordCloudSyncBean.Item> items, String mode, long baseRevision) throws IOException {
        return sendSyncRequest(items, mode, baseRevision, null);
    }

    /**
     * Field names follow the server's snake_case JSON; resolveSafetyEventId is only set by
     * keepLocalSafety.
     */
    private static PasswordCloudSyncBean.CloudResponse sendSyncRequest(
            ArrayList<PasswordCloudSyncBean.Item> items, String mode, long baseRevision,
            String resolveSafetyEventId) throws IOException {
        PasswordCloudSyncBean.SyncRequest request = new PasswordCloudSyncBean.SyncRequest();
        request.items = items;
        request.mode = mode;
        request.base_revision = baseRevision;
        request.resolve_safety_event_id = resolveSafetyEventId;
        return callCloudApi("sync", request, null);
    }

    /**
     * Tries each configured base URL in order and pins the first one that answers. Server
     * rejections (ApiException) and local encryption failures (CryptoException) stop at once. A
     * RequestException moves to the next domain only if nothing was sent or the action is
     * read-only; a write that already went out is rethrown rather than replayed elsewhere.
     */
    private static PasswordCloudSyncBean.CloudResponse callCloudApi(String action, Object payload,
                                                                    String backupDate) throws IOException {
        String userId = currentUserId();
        if (userId == null) throw new IOException("not logged in");
        ArrayList<String> failures = new ArrayList<>();
        List<String> baseUrls = ServerUrls.getServerUrls();
        RequestException lastFailure = null;
        for (int i = 0; i < baseUrls.size(); i++) {
            String baseUrl = baseUrls.get(i);
            try {
                PasswordCloudSyncBean.CloudResponse response = callDomain(baseUrl, action, payload, backupDate, userId);
                ServerUrls.selectServer(baseUrl);
                return response;
            } catch (ApiException | CryptoException e) {
                throw e;
            } catch (RequestException e) {
                failures.add(hostOf(baseUrl) + ":" + describeError(e));
                // Drops the cached key only when it came from this domain, so the next attempt
                // there fetches a new one.
                clearCryptoKey(baseUrl);
                // 请求未发出或是只读操作时，才换下一个域名重试
                boolean retryNext = !e.requestSent || isSessionAction(action);
                lastFailure = e;
                if (!retryNext) throw e;
            }
        }
        // failures is empty only when the server list was empty; otherwise all per-host errors are
        // joined into one message.
        String joined = failures.isEmpty() ? "没有可用的密码云服务域名" : "所有域名均不可用（" + joinMessages(failures) + "）";
        throw new IOException(joined, lastFailure);
    }

    /**
     * Builds and sends one request to one domain. The cryptoKey action is sent unencrypted; any
     * other action first ensures a key, then encrypts the payload under a new AES key and nonce
     * bound to action, request id, timestamp and device. Failures before sending carry
     * requestSent=false; transport or parse failures after sending carry true.
     */
    private static PasswordCloudSyncBean.CloudResponse callDomain(String baseUrl, String action,
                                                                  Object payload, String backupDate,
                                                                  String userId) throws IOException {
        PasswordCloudSyncBean.SyncState state = loadState();
        HttpUrl url = HttpUrl.parse(ServerUrls.getPasswordSyncUrl(baseUrl, action));
        if (url == null) throw new RequestException("invalid service url", false, null);
        // Every request carries this device's id, and restore requests also carry the backup date.
        HttpUrl.Builder builder = url.newBuilder().addQueryParameter("device_id", state.deviceId);
        String body = null;
        if (backupDate != null) builder.addQueryParameter("date", backupDate);
        if ("cryptoKey".equals(action)) {
            PasswordCloudSyncBean.CloudResponse response;
            try {
                // body is null here, so executeRequest sends a GET without encryption.
                response = executeRequest(builder.build(), body, null, action, null, 0L, state.deviceId, userId);
                cryptoKeyUrl = ServerUrls.getPasswordSyncUrl(baseUrl, "cryptoKey");
            } catch (ApiException e) {
                throw e;
            } catch (IOException e) {
                throw new RequestException("crypto key request failed", false, e);
            }
            return response;
        }
        try {
            ensureCryptoKey(userId, state.deviceId, baseUrl);
        } catch (ApiException e) {
            throw e;
        } catch (IOException e) {
            throw new RequestException("crypto key request failed", false, e);
        }
        // A new 256-bit key and 96-bit GCM nonce per request; neither is reused across calls.
        byte[] sessionKey = new byte[32];
        byte[] nonce = new byte[12];
        new SecureRandom().nextBytes(sessionKey);
        new SecureRandom().nextBytes(nonce);
        String requestId = UUID.randomUUID().toString().replace("-", "");
        // Timestamp in seconds; the same value goes into the request AAD, the envelope and the
        // expected response AAD.
        long timestamp = System.currentTimeMillis() / 1000L;
        String aad = buildAad("request", action, requestId, timestamp, state.deviceId);
        byte[][] encrypted;
        try {
            // A null payload is sent as an empty JSON object.
            encrypted = encryptRequest(sessionKey, nonce,
                    gson.toJson(payload == null ? new Object() : payload), aad);
        } catch (IOException e) {
            throw new CryptoException("密码同步请求加密失败", e);
        }
        // Wrapping needs publicKey, so ensureCryptoKey must have succeeded first.
        byte[] wrappedKey = wrapRsa(sessionKey);
        Map<String, Object> envelope = new HashMap<>();
        envelope.put("status", 0);
        envelope.put("crypto_version", 2);
        envelope.put("key_id", cryptoKeyId);
        envelope.put("request_id", requestId);
        envelope.put("timestamp", timestamp);
        envelope.put("nonce", Base64.encodeToString(nonce, Base64.NO_WRAP));
        envelope.put("wrapped_key", Base64.encodeToString(wrappedKey, Base64.NO_WRAP));
        envelope.put("ciphertext", Base64.encodeToString(encrypted[0], Base64.NO_WRAP));
        envelope.put("tag", Base64.encodeToString(encrypted[1], Base64.NO_WRAP));
        body = gson.toJson(envelope);
        try {
            return executeRequest(builder.build(), body, sessionKey, action, requestId, timestamp,
                    state.deviceId, userId);
        } catch (ApiException e) {
            throw e;
        } catch (IOException e) {
            throw new RequestException("password sync request failed", true, e);
        }
    }

    /**
     * Encrypts the session key with RSA-OAEP (SHA-1) under the cached public key; any failure
     * becomes a CryptoException, which callCloudApi does not retry on another domain.
     */
    private static byte[] wrapRsa(byte[] sessionKey) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(sessionKey);
        } catch (Exception e) {
            throw new CryptoException("密码同步会话密钥封装失败", e);
        }
    }

    /**
     * Sends the request with the user id in X-Password-Sync-Key, using POST when there is a body
     * and GET otherwise. 401/403 become ApiException, other non-2xx IOException. The reply is
     * decrypted when it is a version-2 envelope for an encrypted request, then its status is
     * checked. For the cryptoKey action it also stores the key id, public key and user.
     */
    private static PasswordCloudSyncBean.CloudResponse executeRequest(HttpUrl url, String body,
                                                                      byte[] sessionKey, String action,
                                                                      String requestId, long timestamp,
                                                                      String deviceId, String keyContext)
            throws IOException {
        long start = System.currentTimeMillis();
        // First 12 characters of the request id; a null or empty id is kept as is.
        String requestShortId = TextUtils.isEmpty(requestId) ? requestId
                : requestId.substring(0, Math.min(12, requestId.length()));
        String host = url.host();
        String path = url.encodedPath();
        Request.Builder builder = new Request.Builder()
                .url(url)
                .header("X-Password-Sync-Key", keyContext);
        if (body != null) {
            builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
        }
        // try-with-resources closes the response, and its body, on every path.
        try (Response response = httpClient.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                String failureHost = url.host();
                int httpCode = response.code();
                long elapsed = System.currentTimeMillis() - start;
                if (response.code() == 401 || response.code() == 403) {
                    throw new ApiException(action + " / " + url.host() + " / HTTP " + response.code());
                }
                throw new IOException(action + " / " + url.host() + " / HTTP " + response.code());
            }
            if (response.body() == null) throw new IOException("empty response");
            String responseText = response.body().string();
            String shape = describeResponseShape(responseText);
            PasswordCloudSyncBean.CloudResponse state;
            try {
                state = gson.fromJson(responseText, PasswordCloudSyncBean.CloudResponse.class);
                // Response AAD uses the server's request_id with this request's timestamp and
                // device, so a reply for another request fails the GCM check.
                if (state != null && state.crypto_version == 2 && sessionKey != null) {
                    byte[] decrypted = decryptResponse(sessionKey,
                            Base64.decode(state.nonce, Base64.DEFAULT),
                            Base64.decode(state.ciphertext, Base64.DEFAULT),
                            Base64.decode(state.tag, Base64.DEFAULT),
                            buildAad("response", action, state.request_id, timestamp, deviceId));
                    state = gson.fromJson(new String(decrypted, StandardCharsets.UTF_8),
                            PasswordCloudSyncBean.CloudResponse.class);
                } else if (sessionKey != null && state != null && Integer.valueOf(0).equals(state.status)) {
                    // 加密请求必须收到加密的成功响应
                    throw new IOException("加密请求收到非加密成功响应");
                }
            } catch (Exception e) {
                // Parse and decrypt errors, including the plaintext-reply rejection above, are
                // wrapped with the response shape and byte size, never its content.
                throw new IOException(action + " / " + url.host() + " / 响应解析失败 shape="
                        + shape + " bytes=" + responseText.getBytes(StandardCharsets.UTF_8).length, e);
            }
            if (state == null) {
                throw new IOException(action + " / " + url.host() + " / 空响应对象 shape="
                        + shape);
            }
            String responseMessage = summarizeResponse(responseText);
            // A missing status is a malformed reply; a non-zero status is a server rejection,
            // raised as ApiException so no other domain is tried.
            if (state.status == null) {
                throw new IOException(action + " / " + url.host() + " / 响应缺少 status " + responseMessage);
            } else if (state.status.intValue() != 0) {
                String detail = TextUtils.isEmpty(state.detail) ? "服务端未返回 detail" : state.detail;
                String failureHost = url.host();
                int httpCode = response.code();
                sanitize(detail);
                int responseBytes = responseText.getBytes(StandardCharsets.UTF_8).length;
                long elapsed = System.currentTimeMillis() - start;
                throw new ApiException(action + " / " + url.host() + " / " + detail);
            }
            // Callers iterate items without null checks, so an absent list becomes empty here.
            if (state.items == null) state.items = new ArrayList<>();
            if ("cryptoKey".equals(action)) {
                if (TextUtils.isEmpty(state.public_key)) {
                    throw new IOException(action + " / " + url.host() + " / 响应缺少 public_key " + responseMessage);
                }
                // Key fields are set only after status and public_key checks pass, so a failed
                // fetch leaves the previous key in place.
                cryptoKeyId = state.key_id == null ? "1" : state.key_id;
                publicKey = parsePublicKey(state.public_key);
                syncKey = keyContext;
            }
            String successHost = url.host();
            int successCode = response.code();
            int successBytes = responseText.getBytes(StandardCharsets.UTF_8).length;
            String successHasKey = nonNull(state.key_id);
            boolean successHasPublicKey = !TextUtils.isEmpty(state.public_key);
            int successItemCount = state.items.size();
            long successTotalMs = System.currentTimeMillis() - start;
            return state;
        } catch (ApiException e) {
            throw e;
        } catch (IOException e) {
            String errorHost = url.host();
            String errorClass = classifyError(e);
            String errorMessage = describeError(e);
            long totalMs = System.currentTimeMillis() - start;
            throw e;
        }
    }

    /**
     * Reuses the cached key only when all three match: a key is present, it was fetched for this
     * user, and from this domain's key URL. Otherwise it fetches a new key through executeRequest,
     * which stores it, and then records the URL.
     */
    private static void ensureCryptoKey(String userId, String deviceId, String baseUrl) throws IOException {
        String expectedCryptoKeyUrl = ServerUrls.getPasswordSyncUrl(baseUrl, "cryptoKey");
        if (publicKey != null
                && userId.equals(syncKey)
                && expectedCryptoKeyUrl.equals(cryptoKeyUrl)) {
            return;
        }
        HttpUrl url = HttpUrl.parse(expectedCryptoKeyUrl);
        if (url == null) throw new IOException("invalid service url");
        executeRequest(url.newBuilder().addQueryParameter("device_id", deviceId).build(),
                null, null, "cryptoKey", null, 0L, deviceId, userId);
        cryptoKeyUrl = expectedCryptoKeyUrl;
    }

    /**
     * Strips the PEM header, footer and all whitespace, then decodes base64 as an X.509 RSA public
     * key; bare base64 without the header works too.
     */
    private static PublicKey parsePublicKey(String pem) throws IOException {
        try {
            String base64 = pem
                    .replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", "")
                    .replaceAll("\\s", "");
            return KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)));
        } catch (Exception e) {
            throw new IOException("账号密码同步公钥格式非法", e);
        }
    }

    /**
     * Encrypts with AES-GCM and a 128-bit tag. The provider appends the tag to the ciphertext, so
     * the output is split into {ciphertext, tag}: a 100-byte body gives 116 bytes, split into 100
     * and 16.
     */
    private static byte[][] encryptRequest(byte[] sessionKey, byte[] nonce, String body, String aad)
            throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, "AES"),
                    new GCMParameterSpec(128, nonce));
            cipher.updateAAD(aad.getBytes(StandardCharsets.UTF_8));
            byte[] encrypted = cipher.doFinal(body.getBytes(StandardCharsets.UTF_8));
            // GCM 输出末尾 16 字节是认证标签
            int split = encrypted.length - 16;
            return new byte[][]{Arrays.copyOf(encrypted, split), Arrays.copyOfRange(
                    encrypted, split, encrypted.length)};
        } catch (Exception e) {
            throw new IOException("密码同步请求加密失败", e);
        }
    }

    /**
     * Reassembles ciphertext followed by tag, as the provider expects. A wrong key, nonce, AAD or
     * altered data makes doFinal throw, which becomes an IOException.
     */
    private static byte[] decryptResponse(byte[] sessionKey, byte[] nonce, byte[] ciphertext,
                                          byte[] tag, String aad) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey, "AES"),
                    new GCMParameterSpec(128, nonce));
            cipher.updateAAD(aad.getBytes(StandardCharsets.UTF_8));
            byte[] combined = new byte[ciphertext.length + tag.length];
            System.arraycopy(ciphertext, 0, combined, 0, ciphertext.length);
            System.arraycopy(tag, 0, combined, ciphertext.length, tag.length);
            return cipher.doFinal(combined);
        } catch (Exception e) {
            throw new IOException("密码同步响应解密失败", e);
        }
    }

    /**
     * Both sides must build this exact colon-joined string, for example
     * "password-sync:transport:v2:request:sync:<id>:<seconds>:<device>"; kind keeps request and
     * response tags apart.
     */
    private static String buildAad(String kind, String action, String requestId, long timestamp,
                                   String deviceId) {
        return "password-sync:transport:v2:" + kind + ':' + action + ':'
                + requestId + ':' + timestamp + ':' + deviceId;
    }

    /**
     * Only forgets the key if it was fetched from this domain, so a failure on a backup domain
     * keeps the primary's key.
     */
    private static void clearCryptoKey(String baseUrl) {
        if (!TextUtils.equals(ServerUrls.getPasswordSyncUrl(baseUrl, "cryptoKey"), cryptoKeyUrl)) return;
        cryptoKeyUrl = "";
        syncKey = "";
        cryptoKeyId = "";
        publicKey = null;
    }

    /**
     * Actions callCloudApi may resend to the next domain even after the request went out. sync,
     * clear, setServiceEnabled and restore are not in the list.
     */
    private static boolean isSessionAction(String action) {
        return "cryptoKey".equals(action)
                || "serviceState".equals(action)
                || "state".equals(action)
                || "pull".equals(action)
                || "bootstrap".equals(action)
                || "backups".equals(action);
    }

    /**
     * Returns the raw string when it does not parse as a URL.
     */
    private static String hostOf(String baseUrl) {
        HttpUrl url = HttpUrl.parse(baseUrl);
        if (url == null) return baseUrl;
        return url.host();
    }

    private static String resolveHost(String value) {
        try {
            URI uri = new URI(value.contains("://") ? value : "https://" + value);
            if (uri.getHost() == null) return value;
            if (uri.getPort() > 0) return uri.getHost() + ":" + uri.getPort();
            value = uri.getHost();
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * requestSent tells callCloudApi whether the request may already have reached the server.
     */
    private static final class RequestException extends IOException {
        final boolean requestSent;

        RequestException(String message, boolean requestSent, Throwable cause) {
            super(message, cause);
            this.requestSent = requestSent;
        }
    }

    /**
     * Server-side rejection (HTTP 401/403 or non-zero status); callCloudApi stops instead of
     * trying another domain.
     */
    private static final class ApiException extends IOException {
        ApiException(String message) {
            super(message);
        }
    }

    /**
     * Local encryption or key-wrapping failure; nothing was sent and other domains are not tried.
     */
    private static final class CryptoException extends IOException {
        CryptoException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Shows a long toast with the localized failure text plus the error detail, cut to 240
     * characters.
     */
    private static void reportFailure(Activity activity, String operation, Throwable error) {
        String detail = describeError(error);
        String errorClass = classifyError(error);
        String message = activity.getString(R.string.password_cloud_failed);
        if (!TextUtils.isEmpty(detail)) {
            message = message + '：' + detail;
        }
        message = truncate(message, 240);
        showToast(activity, message, Toast.LENGTH_LONG);
    }

    /**
     * Classifies the reply by its first non-blank character; used in error messages instead of the
     * content.
     */
    private static String describeResponseShape(String text) {
        String value = text == null ? "" : text.trim();
        if (value.isEmpty()) return "empty";
        char first = value.charAt(0);
        if (first == '<') return "html";
        if (first == '{') return "json-object";
        if (first == '[') return "json-array";
        if (first == '"') return "json-string";
        return "other";
    }

    /**
     * Summarizes a JSON reply as its sorted field names, byte size and a few status fields, each
     * value at most 80 characters and the whole at most 220. Non-JSON text falls back to shape and
     * size.
     */
    private static String summarizeResponse(String text) {
        int bytes = text == null ? 0 : text.getBytes(StandardCharsets.UTF_8).length;
        try {
            JSONObject object = new JSONObject(text == null ? "" : text);
            ArrayList<String> names = new ArrayList<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) names.add(keys.next());
            Collections.sort(names);
            StringBuilder summary = new StringBuilder("response={fields=").append(names)
                    .append(",bytes=").append(bytes);
            appendField(summary, object, "status");
            appendField(summary, object, "code");
            appendField(summary, object, "detail");
            appendField(summary, object, "msg");
            appendField(summary, object, "message");
            appendField(summary, object, "error_type");
            summary.append('}');
            return truncate(summary.toString(), 220);
        } catch (Exception e) {
            return "response={shape=" + describeResponseShape(text)
                    + ",bytes=" + bytes + "}";
        }
    }

    /**
     * Absent and JSON-null fields are left out.
     */
    private static void appendField(StringBuilder summary, JSONObject object, String name) {
        if (!object.has(name) || object.isNull(name)) return;
        summary.append(',').append(name).append('=')
                .append(truncate(sanitize(object.optString(name)), 80));
    }

    /**
     * Joins with a full-width semicolon and caps the result at 360 characters.
     */
    private static String joinMessages(List<String> messages) {
        StringBuilder joined = new StringBuilder();
        for (String message : messages) {
            if (joined.length() > 0) joined.append("；");
            joined.append(message);
        }
        return truncate(joined.toString(), 360);
    }

    /**
     * Combines the top message with the root cause's message when they differ, walking causes
     * until none is left or a cause points to itself. With no top message it uses the root's
     * message or class name; the result is at most 180 characters.
     */
    private static String describeError(Throwable error) {
        if (error == null) return "未知错误";
        String message = sanitize(error.getMessage());
        Throwable root = error;
        while (root.getCause() != null && root.getCause() != root) root = root.getCause();
        String causeMessage = sanitize(root.getMessage());
        if (TextUtils.isEmpty(message)) {
            message = TextUtils.isEmpty(causeMessage) ? root.getClass().getSimpleName() : causeMessage;
        } else if (!TextUtils.isEmpty(causeMessage) && !TextUtils.equals(message, causeMessage)) {
            message = message + "；" + causeMessage;
        }
        return truncate(message, 180);
    }

    /**
     * Maps an error to a short category label. RequestException gives "response" when sent and
     * "crypto-key" when not; other errors are matched by keywords in the lowercased message.
     */
    private static String classifyError(Throwable error) {
        if (error instanceof ApiException) return "api";
        if (error instanceof CryptoException) return "local-crypto";
        if (error instanceof RequestException)
            return ((RequestException) error).requestSent ? "response" : "crypto-key";
        String text = error == null ? "" : nonNull(error.getMessage()).toLowerCase(Locale.US);
        if (text.contains("public_key") || text.contains("公钥")) return "crypto-key";
        if (text.contains("响应") || text.contains("response")) return "response";
        if (text.contains("http") || text.contains("timeout") || text.contains("connect") || text.contains("ssl"))
            return "network";
        return error == null ? "unknown" : error.getClass().getSimpleName();
    }

    /**
     * Replaces line breaks with spaces so messages stay on one toast or log line; null gives an
     * empty string.
     */
    private static String sanitize(String message) {
        if (message == null) return "";
        return message.replace('\r', ' ').replace('\n', ' ').trim();
    }

    /**
     * Keeps the result within maxLength including the ellipsis: 300 characters with limit 240
     * become 239 characters plus "…".
     */
    private static String truncate(String message, int maxLength) {
        if (message == null || message.length() <= maxLength) return message;
        return message.substring(0, Math.max(0, maxLength - 1)) + '…';
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Name of the active autofill source, or a fixed default when none is registered; it is stored
     * in state.storage to detect storage switches.
     */
    private static String currentStorageName() {
        AutoFillSource source = AutoFillSourceHolder.get();
        return source == null ? "rains" : nonNull(source.getName());
    }

    private static void showToastRes(Activity activity, int resId) {
        showToast(activity, activity.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * Posted to the main thread and skipped when the activity is already finishing.
     */
    private static void showToast(Activity activity, String message, int duration) {
        mainHandler.post(() -> {
            if (!activity.isFinishing()) {
                Toast.makeText(activity, message, duration).show();
            }
        });
    }

    /**
     * Package-visible and null-tolerant; the callback always runs on the main looper.
     */
    static void notifyResult(ResultCallback callback, boolean changed) {
        if (callback != null) {
            mainHandler.post(() -> callback.onResult(changed));
        }
    }

    /**
     * The account's mkey, or null when no user or an empty key. Null serves as the not-logged-in
     * check, and the value is sent as the sync key header.
     */
    private static String currentUserId() {
        UserMsgBean user = UserUtil.getUserInfo();
        return user == null || TextUtils.isEmpty(user.getMkey()) ? null : user.getMkey();
    }

    /**
     * Each call returns a new object from the per-user preference JSON, so changes persist only
     * through saveState. Missing or unreadable JSON gives a fresh state, null maps and ids are
     * filled in, and deviceId is recomputed every time instead of read from the JSON.
     */
    private static PasswordCloudSyncBean.SyncState loadState() {
        PasswordCloudSyncBean.SyncState state = null;
        try {
            String json = UserPreference.read(stateKey(), "");
            if (!TextUtils.isEmpty(json)) {
                state = gson.fromJson(json, PasswordCloudSyncBean.SyncState.class);
            }
        } catch (Exception ignored) {
            state = null;
        }
        if (state == null) state = new PasswordCloudSyncBean.SyncState();
        if (state.storage == null) state.storage = "";
        if (state.known == null) state.known = new HashMap<>();
        if (state.tombstones == null) state.tombstones = new HashMap<>();
        if (state.knownItems == null) state.knownItems = new HashMap<>();
        if (state.tombstoneItems == null) state.tombstoneItems = new HashMap<>();
        state.deviceId = deviceId();
        if (state.acknowledgedSafetyId == null) state.acknowledgedSafetyId = "";
        if (state.promptedSafetyId == null) state.promptedSafetyId = "";
        return state;
    }

    /**
     * Writes the whole state as JSON under the current user's key, replacing the previous copy.
     */
    static void saveState(PasswordCloudSyncBean.SyncState state) {
        UserPreference.save(stateKey(), gson.toJson(state));
    }

    /**
     * Keyed by the user's id rather than mkey; with no user the key ends in "guest".
     */
    private static String stateKey() {
        UserMsgBean user = UserUtil.getUserInfo();
        return "PASSWORD_SYNC_V3_STATE_" + (user == null ? "guest" : user.getId());
    }

    /**
     * Prefers the platform device id, then a stored id, then a new random UUID. The result is
     * saved every time, so a generated fallback stays the same across launches.
     */
    private static String deviceId() {
        String id = DeviceInfo.getDeviceId();
        if (TextUtils.isEmpty(id)) {
            id = UserPreference.read("PASSWORD_SYNC_V3_DEVICE", "");
        }
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
        }
        UserPreference.save("PASSWORD_SYNC_V3_DEVICE", id);
        return id;
    }

}
