package custom

import kotlinx.coroutines.CoroutineScope
import mozilla.components.concept.storage.LoginEntry
import mozilla.components.service.sync.logins.SyncableLoginsStorage

/**
 * Adds each login in order; the first failure ends the loop and is swallowed, so later entries are
 * skipped.
 */
internal class AddPasswordCoroutine(
    private val entries: ArrayList<LoginEntry>,
    private val accountManagerUtil: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            for (item in entries) {
                (accountManagerUtil.loginsStorage.value as SyncableLoginsStorage).add(item)
            }
        } catch (e: Exception) {
        }
    }
}
