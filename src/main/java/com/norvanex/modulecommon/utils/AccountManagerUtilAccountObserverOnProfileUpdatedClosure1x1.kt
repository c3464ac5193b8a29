/*
 * Passes an updated profile's uid, email and display name to the util's profile callback, running
 * as a suspend block inside a coroutine scope.
 */
package com.norvanex.modulecommon.utils

import kotlinx.coroutines.CoroutineScope

import mozilla.components.concept.sync.Profile

internal class AccountManagerUtilAccountObserverOnProfileUpdatedClosure1x1(
        private val util: AccountManagerUtil,
        private val profile: Profile
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Report profile is now available.
        util.callBackonProfileUpdated(profile.uid, profile.email, profile.displayName)
    }
}
