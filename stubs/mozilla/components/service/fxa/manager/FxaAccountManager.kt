// Stand-in for Mozilla Android Components' Firefox account manager (service-firefox-accounts, a
// sign-in service; not served): no account can sign in, so none is restored, a sign-in is refused,
// account observers never hear of one, and every sync ends in an error for the sync observers.
// Nothing is sent.
package mozilla.components.service.fxa.manager

import android.content.Context
import mozilla.appservices.fxaclient.Config
import mozilla.components.concept.sync.AccountObserver
import mozilla.components.concept.sync.DeviceConfig
import mozilla.components.concept.sync.FxAEntryPoint
import mozilla.components.concept.sync.OAuthAccount
import mozilla.components.service.fxa.SyncConfig
import mozilla.components.service.fxa.sync.SyncStatusObserver
import java.util.concurrent.CopyOnWriteArrayList

class FxaAccountManager(
    context: Context,
    config: Config,
    deviceConfig: DeviceConfig,
    syncConfig: SyncConfig?
) {
    private val syncObservers = CopyOnWriteArrayList<SyncStatusObserver>()

    /** Restores the stored account: there never is one. */
    fun start() {
    }

    fun authenticatedAccount(): OAuthAccount? = null

    /** Begins a sign-in and gives the sign-in page: refused, there is none. */
    fun beginAuthentication(entrypoint: FxAEntryPoint): String? = null

    fun logout() {
    }

    fun register(observer: AccountObserver) {
    }

    fun registerForSyncEvents(observer: SyncStatusObserver) {
        syncObservers.add(observer)
    }

    fun syncNow() {
        for (observer in syncObservers) observer.onError(IllegalStateException("No signed-in account"))
    }
}
