package com.norvanex.modulecommon.utils

import kotlinx.coroutines.CoroutineScope

import mozilla.components.concept.storage.LoginEntry
import mozilla.components.service.sync.logins.SyncableLoginsStorage

/**
 * Adds each login in order. The first failure stops the loop, so later entries are not added and
 * nothing is reported.
 */
internal class AccountManagerUtilAddPwClosure(
        private val entry: ArrayList<LoginEntry>,
        private val util: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            for (item in entry) {
                (util.passwordsStorage.value as SyncableLoginsStorage).add(item)
            }
        } catch (e: Exception) {
            // Failures while adding logins are ignored
        }
    }
}
