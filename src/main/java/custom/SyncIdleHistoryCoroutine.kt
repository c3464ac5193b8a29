/*
 * On idle, loads detailed history visits since a start time derived from a stored pref, then
 * passes them, with now and that start, to SyncHelper.
 */
package custom

import kotlinx.coroutines.CoroutineScope
import l8.PrefsUtils

internal class SyncIdleHistoryCoroutine(
    private val accountManagerUtil: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        accountManagerUtil.logEvent("onIdle")
        try {
            val now = System.currentTimeMillis()
            val time = PrefsUtils.getLong("FIREFOXSYCHISTORYDATA", -1L)
            /**根据上次同步时间确定起始时间*/
            val beginTime = if (time == -1L) {
                // No stored time (-1): look back seven days, 604,800,000 ms.
                now - 3600 * 24 * 7 * 1000
            } else {
                // Otherwise start an hour before the stored time.
                time - 3600 * 1000
            }
            val computedVisitInfo = accountManagerUtil.historyStorage.value.getDetailedVisits(
                beginTime,
                Long.MAX_VALUE
            )
            SyncHelper.getInstance(null)
                .updateHistory(computedVisitInfo, now, beginTime)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
