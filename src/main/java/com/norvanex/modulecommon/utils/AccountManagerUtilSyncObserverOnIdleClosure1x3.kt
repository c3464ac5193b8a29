/*
 * Suspend closure that lists the stored logins from passwordsStorage and passes them to
 * syncPassWord; exceptions are not caught here.
 */
package com.norvanex.modulecommon.utils

import kotlinx.coroutines.CoroutineScope

internal class AccountManagerUtilSyncObserverOnIdleClosure1x3(
    private val util: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val needs = util.passwordsStorage.value.list()
        FireFoxAccountHelper.getInstance(null).syncPassWord(needs)
    }
}
