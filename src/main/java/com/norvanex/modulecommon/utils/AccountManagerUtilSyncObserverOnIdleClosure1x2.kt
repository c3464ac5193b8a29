/*
 * Suspend closure that loads the bookmark tree from the root via bookmarksStorage and hands it to
 * syncBookmark; exceptions are not caught here.
 */
package com.norvanex.modulecommon.utils

import kotlinx.coroutines.CoroutineScope
import mozilla.appservices.places.BookmarkRoot

internal class AccountManagerUtilSyncObserverOnIdleClosure1x2(
    private val util: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val needs = util.bookmarksStorage.value.getTree(BookmarkRoot.Root.id, true)
        FireFoxAccountHelper.getInstance(null).syncBookmark(needs)
    }
}
