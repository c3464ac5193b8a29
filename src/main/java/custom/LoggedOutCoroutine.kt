/*
 * On sign-out, reports the event through logLoggedOut rather than the logEvent used elsewhere.
 */
package custom

import kotlinx.coroutines.CoroutineScope

internal class LoggedOutCoroutine(
    private val accountManagerUtil: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        accountManagerUtil.logLoggedOut("onLoggedOut")
    }
}
