/*
 * Once sync is idle, reads the bookmark tree from the root and hands it to the SyncHelper
 * singleton.
 */
package custom

import kotlinx.coroutines.CoroutineScope
import mozilla.appservices.places.BookmarkRoot

internal class SyncIdleBookmarkCoroutine(
    private val accountManagerUtil: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // getOrThrow rethrows a storage failure; a null tree returns early without updating
        // SyncHelper.
        val tree = accountManagerUtil.bookmarksStorage.value
            .getTree(BookmarkRoot.Root.id, true).getOrThrow() ?: return
        SyncHelper.getInstance(null).updateBookmarks(tree)
    }
}
