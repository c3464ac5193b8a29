/*
 * After logout, tells the util's listeners through callBackonFunction, passing the event name
 * onLoggedOut.
 */
package com.norvanex.modulecommon.utils

import kotlinx.coroutines.CoroutineScope

internal class AccountManagerUtilAccountObserverOnLoggedOutClosure1x1(
        private val util: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        util.callBackonFunction("onLoggedOut")
    }
}
