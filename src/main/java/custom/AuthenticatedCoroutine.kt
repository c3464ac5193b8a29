/*
 * After sign-in, logs the event and, if at least one activity holder exists, registers the shared
 * device observer with the first holder's context and asks for a device refresh.
 */
package custom

import kotlinx.coroutines.CoroutineScope
import mozilla.components.concept.sync.OAuthAccount

internal class AuthenticatedCoroutine(
    private val accountManagerUtil: AccountManagerUtil,
    private val account: OAuthAccount
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        accountManagerUtil.logEvent("onAuthenticated")

        // With no holders there is no context, so registration and refresh are both skipped.
        if (accountManagerUtil.activityHolders.size > 0) {

            val context = accountManagerUtil.activityHolders[0].context
            account.deviceConstellation()
                .registerDeviceObserver(accountManagerUtil.deviceObserver, context, true)
            // Refresh uses the manager's current authenticated account, not the passed one; null
            // skips it.
            val acount = accountManagerUtil.accountManager.authenticatedAccount()
            val deviceConstellation = acount?.deviceConstellation()
            deviceConstellation?.refreshDevices()
        }
    }
}
