/*
 * Suspend closure that reads all remote tabs from remoteTabsStorage and passes them to syncTab;
 * exceptions are not caught here.
 */
package com.norvanex.modulecommon.utils

import kotlinx.coroutines.CoroutineScope

internal class AccountManagerUtilSyncObserverOnIdleClosure1x4(
    private val util: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val needs = util.remoteTabsStorage.value.getAll()
        FireFoxAccountHelper.getInstance(null).syncTab(needs)
    }
}
