/*
 * Ok-button handler for the dialog that shows the link text. It copies whatever is in the input
 * field, including any edits, to the clipboard and confirms with a short toast.
 */
package browser.ui.activities;

import com.norvanex.modulebase.utils.ClipeBoardUtil;
import com.norvanex.modulebase.utils.ToastUtil;

import android.view.View;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.norvanex.modulemain.R;

class CopyInputTextListener implements OnInputDialogButtonClickListener {
    final OpenAppLinkCopyListener copyListener;

    CopyInputTextListener(final OpenAppLinkCopyListener copyListener) {
        this.copyListener = copyListener;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v, String inputText) {
        ClipeBoardUtil.setClipeBoardContent(copyListener.runnable.activity.context, inputText);
        ToastUtil.showShortToast(copyListener.runnable.activity.context, R.string.copyok);
        // Returning false does not hold the dialog open, so it closes after copying.
        return false;
    }
}
