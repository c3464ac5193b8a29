// Stand-in for Mozilla Android Components' service-sync-logins (native, not served): the synced
// login store stays empty and keeps nothing.
package mozilla.components.service.sync.logins

import android.content.Context
import mozilla.components.concept.storage.Login
import mozilla.components.concept.storage.LoginEntry
import mozilla.components.lib.dataprotect.SecureAbove22Preferences

class SyncableLoginsStorage(context: Context, securePrefs: Lazy<SecureAbove22Preferences>) {
    fun add(entry: LoginEntry) {
    }

    fun list(): List<Login> = emptyList()
}
