/*
 * Starts the util's account manager inside a coroutine, calling start() on whichever manager the
 * util holds when the block runs.
 */
package com.norvanex.modulecommon.utils

import kotlinx.coroutines.CoroutineScope

internal class AccountManagerUtilInitObserverClosure2x1(
        private val util: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        util.accountManager.start()
    }
}
