/*
 * When a shown dialog is an InputDialog, waits 500 ms on the application handler and then opens
 * the soft keyboard through ShowKeyboardRunnable.
 */
package app.bookmarks;

import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulebase.globalvariable.BaseApplication;

class InputDialogShowListener implements OnShowListener {
    final BookmarkMenuListener menuListener;

    InputDialogShowListener(final BookmarkMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onShow(BaseDialog dialog) {
        // Other dialog types are ignored, so this listener does nothing when attached to them.
        if (dialog instanceof InputDialog) {
            InputDialog inputDialog = (InputDialog) dialog;
            BaseApplication.getAppContext().getHandler().postDelayed(
                    new ShowKeyboardRunnable(this, inputDialog), 500L);
        }
    }
}
