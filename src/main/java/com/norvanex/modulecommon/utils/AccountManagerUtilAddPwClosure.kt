package com.norvanex.modulecommon.utils

import kotlinx.coroutines.CoroutineScope

import mozilla.components.concept.storage.LoginEntry
import mozilla.components.service.sync.logins.SyncableLoginsStorage

/**
 * Adds each login in order. A login the storage rejects is printed and skipped, so later entries
 * are still added.
 */
internal class AccountManagerUtilAddPwClosure(
        private val entry: ArrayList<LoginEntry>,
        private val util: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (item in entry) {
            try {
                (util.passwordsStorage.value as SyncableLoginsStorage).add(item)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
