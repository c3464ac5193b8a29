// Stand-in for Mozilla Android Components' browser-storage-sync (places history and bookmarks,
// remote tabs; native, not served): the stores stay empty, since no account ever syncs into them.
package mozilla.components.browser.storage.sync

import android.content.Context
import mozilla.components.concept.storage.BookmarkNode
import mozilla.components.concept.storage.VisitInfo

class PlacesHistoryStorage(context: Context) {
    fun getDetailedVisits(start: Long, end: Long): List<VisitInfo> = emptyList()
}

class PlacesBookmarksStorage(context: Context) {
    fun getTree(guid: String, recursive: Boolean): BookmarkNode? = null
}

class SyncClient(val id: String)

class TabEntry(val title: String, val url: String)

class Tab(val history: List<TabEntry>, val lastUsed: Long)

class RemoteTabsStorage(context: Context) {
    fun getAll(): Map<SyncClient, List<Tab>> = emptyMap()
}
