/*
 * Handles the bookmark page's menu, which means two different things depending on whether any
 * items are selected. With a selection, index 0 copies the selected bookmarks that have URLs to
 * the home grid and index 1 deletes them. With no selection, the indices start folder creation,
 * import, backup, restore, two confirm dialogs, or an input dialog whose confirm path continues in
 * InputConfirmListener. The fragment reference is read by the listeners built here to reach its
 * context and methods.
 */
package app.bookmarks;

import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ApplicationUtils;
import org.greenrobot.eventbus.EventBus;
import com.norvanex.modulebase.utils.ToastUtil;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;
import com.norvanex.moduleuser.R;

import config.ServerUrls;


import home.HomeGridManager;

import java.util.ArrayList;

class BookmarkMenuListener implements com.kongzue.dialog.interfaces.OnMenuItemClickListener {

    /**
     * Read by the listeners created here to reach the fragment's context and methods.
     */
    final BaseListFragment fragment;

    BookmarkMenuListener(final BaseListFragment c) {
        fragment = c;
    }

    @Override
    public void onClick(String text, int i) {
        // The early return keeps selection-mode indices from also reaching the second switch,
        // where the same numbers mean other actions.
        if (fragment.getSelectedItems().size() > 0) {
            switch (i) {
                case 0:
                    ArrayList<NewBookmarkBean> list = fragment.getSelectedItems();
                    if(list.size()==0){
                        ToastUtil.showShortToast(fragment.mContext, fragment.getString(R.string.please_select_first));
                    } else {
                        try {
                            int c = 0;
                            // Items with an empty URL are skipped and not counted; example: 3
                            // selected with one empty URL adds 2 and the toast reports 2.
                            for (int k = 0; k < list.size(); k++) {
                                String url = list.get(k).getUrl();
                                if (TextUtils.isEmpty(url)) {
                                    continue;
                                }
                                HomeGridManager.addItem(MyUtils.delHTMLTag(list.get(k).getTitle()), url);
                                c++;
                            }
                            EventBus.getDefault().post(new UpdateGridFirstEvent());
                            // Clears the list returned by getSelectedItems after the grid has been
                            // updated.
                            list.clear();
                            // An exception part-way through the loop skips the event, the clearing
                            // and the toast, but grid entries already added stay.
                            ToastUtil.show(fragment.mContext.getResources().getString(R.string.addsuccess) + c + fragment.getString(R.string.doc_no_home));
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                case 1:
                    fragment.deleteSelected();
                    break;
            }
            return;
        }
        switch (i) {
            case 0:
                fragment.createFolder();
                break;
            case 1:
                // Opens the import page in the browser through an event, then closes this page.
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServerUrls.getImportBookmarkUrl()));
                fragment.closePage();
                break;
            case 2:
                fragment.backupBookmarks();
                break;
            case 3:
                fragment.restoreBookmarks();
                break;
            case 4:
                ApplicationUtils.showYesNoDialog(fragment.mContext, -1, R.string.tip, R.string.db_clear_error, new ConfirmSyncClickListener(this));
                break;
            case 5:
                ApplicationUtils.showYesNoDialog(fragment.mContext, -1, R.string.tip, R.string.you_sure, new MergeClickListener(this));
                break;
            case 6:
                // Asks for a line of text; InputConfirmListener handles confirmation.
                InputDialog.build((AppCompatActivity) fragment.mContext)
                        .setTitle(R.string.inpt_line)
                        .setMessage(null)
                        .setOkButton(com.norvanex.modulewebbase.R.string.sure, new InputConfirmListener(this))
                        .setCancelButton(com.norvanex.modulewebbase.R.string.cancel)
                        .setHintText(com.norvanex.modulewebbase.R.string.please_input)
                        .setCancelable(true)
                        .setOnShowListener(new InputDialogShowListener(this))
                        .show();
                break;
            default:
                break;
        }
    }

}
