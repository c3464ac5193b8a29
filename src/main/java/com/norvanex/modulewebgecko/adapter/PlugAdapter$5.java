/*
 * Handles the delete button of one row in the extension list, through a click listener bound to
 * that row's extension and its list position. One fixed extension id only gets a notice dialog,
 * and neither of its buttons removes anything. Every other extension gets a yes/no confirmation
 * first. On confirmation, the adapter resolves the runtime WebExtension for the row. The row is
 * then removed from the list and the home screen is told through EventBus. Finally the extension
 * is uninstalled from the shared Gecko runtime.
 */
package com.norvanex.modulewebgecko.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.beans.LikeWebExtension;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;

class PlugAdapter$5 implements View.OnClickListener {
    final PlugAdapter adapter;
    final LikeWebExtension webExtension;
    /**
     * Index of the row at the time the listener was created; the removal below uses it as the list
     * index and the adapter position.
     */
    final int position;

    PlugAdapter$5(PlugAdapter adapter, LikeWebExtension webExtension, int i) {
        this.adapter = adapter;
        this.webExtension = webExtension;
        this.position = i;
    }

    public void onClick(View v) {
        // This id is matched exactly; it is never uninstalled from here, only answered with a
        // notice.
        if (TextUtils.equals("addon@darkreader.org", webExtension.id)) {
            MessageDialog.show((AppCompatActivity) adapter.mContext, R.string.tip, R.string.delete_fox_night).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    return false;
                }
            }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    return false;
                }
            }).setOkButton(R.string.cancel).setCancelButton(R.string.sure).show();
        } else {
            ApplicationUtils.showYesNoDialog(adapter.mContext, -1, R.string.tip, R.string.delete_fox, new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    // All removal work runs inside the lookup callback, so nothing changes if the
                    // adapter never resolves the extension.
                    adapter.getWebExtensionById(webExtension, new PlugAdapter.CallBack() {
                        @Override
                        public void done(WebExtension item) {
                            // The item leaves the backing list before the notify calls. Then
                            // size() - position counts the rows that shifted. For example, 5 rows
                            // with position 1 gives 4 - 1 = 3 rows rebound from index 1.
                            adapter.getList().remove(position);
                            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.REMOVEPLUG, webExtension.id));
                            adapter.notifyItemRemoved(position);
                            adapter.notifyItemRangeChanged(position, adapter.getList().size() - position);
                            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
                            // Uninstall runs after the UI update, and its result is consumed
                            // without any handling.
                            ceckoRuntime.getWebExtensionController()
                                    .uninstall(item).accept(new GeckoResult.Consumer<Void>() {
                                @Override
                                public void accept(Void value) {
                                }
                            });
                        }
                    });
                    return false;
                }
            });
        }
    }
}
