/*
 * Turns an authentication flow error into a message for the util's callbacks. The begin and
 * complete failures each send their own text, and any other error is ignored without a callback.
 */
package com.norvanex.modulecommon.utils

import kotlinx.coroutines.CoroutineScope

import mozilla.components.concept.sync.AuthFlowError

internal class AccountManagerUtilAccountObserverOnFlowErrorClosure1x1(
        private val error: AuthFlowError,
        private val util: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (error) {
            AuthFlowError.FailedToBeginAuth -> util.callBackOnsuccess("Failed to begin authentication")

            AuthFlowError.FailedToCompleteAuth -> util.callBackOnsuccess("Failed to complete authentication")

            else -> {}
        }
    }
}
