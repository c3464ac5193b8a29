package com.norvanex.moduleuser.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.moduleuser.R;
import com.pelvivel.thread.GeekThreadPools;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Shared bookmark actions of the panel pages: the encrypted folder "-2" (no row of its own), open,
 * delete, folder create/rename and folder paths.
 */
public class BookmarkUtils {

    /** Drops the encrypted folder when the switch is off. */
    public static List<NewBookmarkBean> filter(List<NewBookmarkBean> list) {
        List<NewBookmarkBean> out = new ArrayList<>();
        if (list == null) return out;
        for (NewBookmarkBean bean : list) {
            if (UserPreference.isEncryptedEnabled() || !TextUtils.equals("-2", bean.getId())) {
                out.add(bean);
            }
        }
        return out;
    }

    /** The encrypted folder as a bean, or null when the switch is off. */
    public static NewBookmarkBean getEncryptedRoot() {
        if (!UserPreference.isEncryptedEnabled()) return null;
        NewBookmarkBean bean = new NewBookmarkBean();
        bean.setId("-2");
        bean.setParentId("0");
        bean.setTitle(BaseApplication.getAppContext().getString(R.string.add_pw));
        return bean;
    }

    /** Children of a folder; the root also shows the encrypted folder at its stored place. */
    public static List<NewBookmarkBean> children(String folderId) {
        List<NewBookmarkBean> list = NewBookmarksProviderWrapper.getTree(folderId);
        NewBookmarkBean encrypted = getEncryptedRoot();
        if (TextUtils.equals("0", folderId) && encrypted != null) {
            encrypted.setChildNum(NewBookmarksProviderWrapper.getTreeNum("-2"));
            int pos = Math.max(0, Math.min(UserPreference.read("PWIDPOS", 0), list.size()));
            list.add(pos, encrypted);
        }
        for (NewBookmarkBean bean : list) {
            if (TextUtils.isEmpty(bean.getUrl()) && !TextUtils.equals("-2", bean.getId())) {
                bean.setChildNum(NewBookmarksProviderWrapper.getTreeNum(bean.getId()));
            }
        }
        return list;
    }

    /** Folder ids from the root ("0" or "-2") down to folderId. */
    public static ArrayList<String> pathIds(String folderId) {
        ArrayList<String> path = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        String id = folderId;
        while (!TextUtils.isEmpty(id) && seen.add(id)) {
            path.add(0, id);
            if (TextUtils.equals("0", id) || TextUtils.equals("-2", id)) break;
            NewBookmarkBean folder = NewBookmarksProviderWrapper.checkHave(id);
            id = folder == null ? "0" : folder.getParentId();
        }
        return path;
    }

    /** Loads the bookmark in the current tab (or a new one if so set) and counts it as used. */
    public static void open(NewBookmarkBean bean) {
        String url = bean.getUrl();
        if (TextUtils.isEmpty(url)) return;
        UserPreference.addMostUsed(bean.getId());
        boolean newTab = UserPreference.read("BOOKOPENTYPE", false)
                && !url.toLowerCase(Locale.ROOT).startsWith("javascript");
        EventBus.getDefault().post(new HomeActivityEvent(
                newTab ? HomeActivityEvent.Type.TOURLADDTAB : HomeActivityEvent.Type.TOURLDECTIP, url));
    }

    /** Deletes the bookmark or folder (with its subtree) off the main thread, then runs done. */
    public static void delete(NewBookmarkBean entity, Runnable done) {
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            NewBookmarksProviderWrapper.deleteStockBookmark(entity.getId());
            UserPreference.setStarred(entity.getId(), false);
            BaseApplication.getAppContext().getHandler().post(done);
        });
    }

    /** Asks for a name; folder null creates a new folder under parentId, else renames it. */
    public static void editFolder(Activity activity, String parentId, NewBookmarkBean folder, Runnable done) {
        EditText input = new EditText(activity);
        input.setText(folder == null ? "" : folder.getTitle());
        new AlertDialog.Builder(activity)
                .setTitle(folder == null ? R.string.newfolder : R.string.bookmark_rename)
                .setView(input)
                .setPositiveButton(R.string.sure, (d, w) -> {
                    String title = input.getText().toString().trim();
                    if (TextUtils.isEmpty(title)) return;
                    if (folder == null) {
                        NewBookmarksProviderWrapper.setAsBookmark(title, null, parentId);
                    } else {
                        NewBookmarksProviderWrapper.UpdateBookmark(folder.getId(), title, null, null);
                    }
                    done.run();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private static final java.util.regex.Pattern HTML_ENTRY = java.util.regex.Pattern.compile(
            "<H3([^>]*)>(.*?)</H3>|<A[^>]*HREF=\"([^\"]*)\"[^>]*>(.*?)</A>|</DL>",
            java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL);

    /**
     * Adds the tree of a bookmarks HTML file (browser export format) under the mobile bookmarks:
     * folders with the same title under the same parent are reused, a url already in the target
     * folder is skipped, and the toolbar folder's content goes straight into the root. Returns
     * the number of bookmarks added.
     */
    public static int importHtml(String html) {
        ArrayList<String> parents = new ArrayList<>();
        parents.add("0");
        int added = 0;
        java.util.regex.Matcher m = HTML_ENTRY.matcher(html);
        while (m.find()) {
            String parent = parents.get(parents.size() - 1);
            if (m.group(2) != null) {
                String title = org.jsoup.parser.Parser.unescapeEntities(m.group(2), false);
                if (m.group(1).toUpperCase(Locale.ROOT).contains("PERSONAL_TOOLBAR_FOLDER")) {
                    parents.add(parent);
                    continue;
                }
                int id = NewBookmarksProviderWrapper.getIdByTitleAndParent(title, parent);
                if (id <= 0) id = NewBookmarksProviderWrapper.setAsBookmark(title, null, parent);
                parents.add(String.valueOf(id));
            } else if (m.group(3) != null) {
                String url = org.jsoup.parser.Parser.unescapeEntities(m.group(3), true);
                String title = org.jsoup.parser.Parser.unescapeEntities(m.group(4), false);
                boolean have = false;
                for (NewBookmarkBean bean : NewBookmarksProviderWrapper.getTree(parent)) {
                    have |= TextUtils.equals(url, bean.getUrl());
                }
                if (!have) {
                    NewBookmarksProviderWrapper.setAsBookmark(title, url, parent);
                    added++;
                }
            } else if (parents.size() > 1) {
                parents.remove(parents.size() - 1);
            }
        }
        return added;
    }
}
