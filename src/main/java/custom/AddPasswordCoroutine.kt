package custom

import kotlinx.coroutines.CoroutineScope
import mozilla.components.concept.storage.LoginEntry
import mozilla.components.service.sync.logins.SyncableLoginsStorage

/**
 * Adds each login in order; a login the storage rejects is printed and skipped, so later entries
 * are still added.
 */
internal class AddPasswordCoroutine(
    private val entries: ArrayList<LoginEntry>,
    private val accountManagerUtil: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        for (item in entries) {
            try {
                (accountManagerUtil.loginsStorage.value as SyncableLoginsStorage).add(item)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
