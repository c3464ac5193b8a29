/*
 * UI-thread follow-up to a passed WebDAV check. Closes the validating tip and the settings dialog,
 * shows a success toast, and rebuilds the owner's list. It then posts onSuccess to the list view's
 * queue rather than calling it directly.
 */
package browser.ui.activities.settle;


import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulemain.R;

class WebDavValidateSuccessRunnable implements Runnable {
    final WebDavValidateTask task;

    WebDavValidateSuccessRunnable(WebDavValidateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.owner.dismissTipDialog();
        task.dialog.doDismiss();
        ToastUtil.show(task.listener.owner.getString(R.string.webdav_config_validate_success));
        task.listener.owner.reloadItems();
        if (task.listener.onSuccess != null && task.listener.owner.listView != null)
            task.listener.owner.listView.post(task.listener.onSuccess);
    }
}
