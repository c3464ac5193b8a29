/*
 * Third button of the app-link snackbar. For an app link it opens settings with isFromAppLink set.
 * Otherwise it shows an input dialog holding the link text, whose ok button copies the field's
 * contents.
 */
package browser.ui.activities;

import android.content.Intent;
import android.view.View;

import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulemain.R;

class OpenAppLinkCopyListener implements View.OnClickListener {
    final AppLinkDialogRunnable runnable;

    OpenAppLinkCopyListener(final AppLinkDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        if (runnable.fromAppLink) {
            Intent in = new Intent(runnable.activity.context,
                    SettingsActivity.class);
            in.putExtra("isFromAppLink", true);
            runnable.activity.startActivity(in);
        } else {
            // The second setOkButton call only relabels the ok button with the copy text; the
            // first call has already attached the copy listener.
            InputDialog.build((HomeActivity) runnable.activity.context)
                    .setTitle(runnable.activity.getString(R.string.ans_third_app))
                    .setInputText(runnable.inputText)
                    .setOkButton(R.string.sure, new CopyInputTextListener(this))
                    .setOkButton(R.string.copy_)
                    .setCancelButton(R.string.cancel)
                    .setHintText("")
                    .setCancelable(true)
                    .show();
        }
    }
}
