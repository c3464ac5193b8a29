/*
 * When authentication problems occur, sends the event name through the util's callbacks and then
 * shows the localized error text as a toast posted over the event bus.
 */
package com.norvanex.modulecommon.utils

import com.norvanex.modulebase.utils.ToastUtil
import com.norvanex.modulecommon.R

import kotlinx.coroutines.CoroutineScope

internal class AccountManagerUtilAccountObserverOnAuthenticationProblemsClosure1x1(
        private val util: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        util.callBackOnsuccess("onAuthenticationProblems")
        ToastUtil.showEventBus(util.context.getString(R.string.firefox_msg_error))
    }
}
