/*
 * Suspend closure that reports "onIdle", then sends history visits from a computed start time
 * onward to syncHistory, printing rather than rethrowing any exception.
 */
package com.norvanex.modulecommon.utils

import com.example.moduledatabase.sp.UserPreference
import kotlinx.coroutines.CoroutineScope

internal class AccountManagerUtilSyncObserverOnIdleClosure1x1(
    private val util: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Outside the try, so this callback fires even when reading or syncing history fails.
        util.callBackOnsuccess("onIdle")
        try {
            val now = System.currentTimeMillis()
            // Default -1L selects the seven-day branch below.
            val last = UserPreference.read("FIREFOXSYCHISTORYDATA", -1L)

            // First sync covers the last seven days, later ones overlap the previous sync by an hour
            val since = if (last == -1L) {
                now - 1000 * 60 * 60 * 24 * 7
            } else {
                // For last = 10,000,000, since becomes 6,400,000.
                last - 1000 * 60 * 60
            }
            val needs = util.historyStorage.value.getDetailedVisits(since, Long.MAX_VALUE);
            FireFoxAccountHelper.getInstance(null).syncHistory(needs, now, since)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
