/*
 * Merges a cloud list of collected bookmarks into the local store, and each item's detail JSON
 * decides the target folder. Items with folder id -1 go to root "0". Other items go to a local
 * folder matched by title, which is created under root when absent. A URL that getByHUrl already
 * finds is skipped, and finishSync runs once after the loop.
 */
package app.bookmarks;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import android.text.TextUtils;

import com.example.moduledatabase.sql.model.CollectDetailBean;
import com.example.moduledatabase.sql.model.CollectDetailBean2;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.google.gson.Gson;
import com.norvanex.modulefunc.beans.BooknMarkBean;
import com.norvanex.modulefunc.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;


class BookmarkLoadCallback implements ActivityUtils.CloudCallback {
    final CloudSyncCallback callback;

    BookmarkLoadCallback(final CloudSyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail() {
    }

    @Override
    public void onSuccess(Object result) {
        // Maps folder name to local folder id for this call only. For example, two items in "Work"
        // scan or create the folder once, and the second item reads the cached id.
        HashMap folderMap = new HashMap<>();
        ArrayList<BooknMarkBean> list = (ArrayList<BooknMarkBean>) result;
        for (BooknMarkBean item : list) {
            String detailJson = item.getDetail();
            CollectDetailBean detail;
            try {
                // Text that fails the first shape is read as CollectDetailBean2 and given folder
                // id -1, so it lands in root; if that parse also throws, the exception leaves
                // onSuccess before finishSync.
                detail = new Gson().fromJson(detailJson, CollectDetailBean.class);
            } catch (Exception ex) {
                CollectDetailBean2 detail2 = new Gson().fromJson(detailJson, CollectDetailBean2.class);
                detail = new CollectDetailBean(-1, detail2.getName(), detail2.getUrl());
            }
            String detailName = detail.getFolderName();
            String folderId = null;
            if (detail.getFolderId() == -1) {
                if (!NewBookmarksProviderWrapper.getByHUrl(detail.getUrl())) {
                    this.callback.fragment.mergeBookmark(item, detail, "0");
                }
            } else {
                if (!folderMap.containsKey(detailName)) {
                    Iterator<NewBookmarkBean> folders = NewBookmarksProviderWrapper.getAllDocument().iterator();
                    while (folders.hasNext()) {
                        NewBookmarkBean folder = folders.next();
                        if (TextUtils.equals(folder.getTitle(), detailName)) {
                            folderId = folder.getId();
                            break;
                        }
                    }
                    // no folder with that name yet, create it under the root
                    if (TextUtils.isEmpty(folderId)) {
                        // The new folder's id comes back from setAsBookmark and is kept as text,
                        // matching the ids read from existing folders.
                        folderId = "" + NewBookmarksProviderWrapper.setAsBookmark(detailName, null, "0");
                    }
                    folderMap.put(detailName, folderId);
                } else {
                    folderId = (String) folderMap.get(detailName);
                }
                if (!NewBookmarksProviderWrapper.getByHUrl(detail.getUrl())) {
                    this.callback.fragment.mergeBookmark(item, detail, folderId);
                }
            }
        }
        this.callback.fragment.finishSync();
    }
}
