/*
 * Starts the shared account manager when run, with no other work or error handling here.
 */
package custom

import kotlinx.coroutines.CoroutineScope

internal class StartAccountCoroutine(
    private val accountManagerUtil: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        accountManagerUtil.accountManager.start()
    }
}
