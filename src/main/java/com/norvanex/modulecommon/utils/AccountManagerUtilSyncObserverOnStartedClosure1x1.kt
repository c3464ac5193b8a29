/*
 * Suspend closure whose only work is reporting "onSyncStarted" through the util's success
 * callback, with no sync data read.
 */
package com.norvanex.modulecommon.utils

import kotlinx.coroutines.CoroutineScope

internal class AccountManagerUtilSyncObserverOnStartedClosure1x1(
    private val util: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        util.callBackOnsuccess("onSyncStarted")
    }
}
