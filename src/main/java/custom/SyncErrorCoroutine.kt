/*
 * Records a sync error by event name only; no error details are passed in.
 */
package custom

import kotlinx.coroutines.CoroutineScope

internal class SyncErrorCoroutine(
    private val accountManagerUtil: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        accountManagerUtil.logEvent("onSyncError")
    }
}
