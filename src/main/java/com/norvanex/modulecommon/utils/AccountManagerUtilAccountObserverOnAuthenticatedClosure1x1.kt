/*
 * Runs after sign-in. It reports the event through the util's callbacks and, if any listener is
 * registered, attaches the util's device observer using the first listener's context and then asks
 * for a device refresh.
 */
package com.norvanex.modulecommon.utils

import kotlinx.coroutines.CoroutineScope

import mozilla.components.concept.sync.OAuthAccount

internal class AccountManagerUtilAccountObserverOnAuthenticatedClosure1x1(
        private val util: AccountManagerUtil,
        private val account: OAuthAccount
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        util.callBackOnsuccess("onAuthenticated")
        // With no listener there is no context for the observer, so device tracking is skipped.
        if (util.mCbListens.size > 0) {
            account.deviceConstellation().registerDeviceObserver(
                    util.deviceConstellationObserver,
                    (util.mCbListens[0] as AccountManagerUtil.MyCallback).context,
                    true
            )
            util.accountManager.authenticatedAccount()?.deviceConstellation()?.refreshDevices()
        }

    }
}
