/*
 * Handles the confirm button of the WebDAV settings dialog. Reads the URL and user trimmed, and
 * the password as typed, from the three inputs. An empty URL is rejected with a toast. Otherwise a
 * persistent validating tip is shown and WebDavValidateTask runs on the pool thread. Returning
 * true in both cases keeps the settings dialog open; WebDavValidateSuccessRunnable closes it only
 * after the connection test passes. The task reaches webDavUtil, owner and onSuccess through this
 * listener.
 */
package browser.ui.activities.settle;


import com.norvanex.modulebase.utils.ToastUtil;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import browser.utils.WebDAVUtil;

import com.pelvivel.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulemain.R;

class WebDavValidateClickListener implements OnDialogButtonClickListener {
    final BackupSettleActivity owner;
    final EditText urlInput;
    final EditText userInput;
    final EditText passwordInput;
    final WebDAVUtil webDavUtil;
    /**
     * May be null. On success it is posted to the owner's list view, and it is skipped when either
     * is null.
     */
    final Runnable onSuccess;

    WebDavValidateClickListener(BackupSettleActivity owner, EditText urlInput,
                                EditText userInput, EditText passwordInput,
                                WebDAVUtil webDavUtil, Runnable onSuccess) {
        this.owner = owner;
        this.urlInput = urlInput;
        this.userInput = userInput;
        this.passwordInput = passwordInput;
        this.webDavUtil = webDavUtil;
        this.onSuccess = onSuccess;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View view) {
        String url = urlInput.getText().toString().trim();
        String user = userInput.getText().toString().trim();
        // Not trimmed, so leading or trailing spaces stay part of the password.
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(owner.getString(R.string.webdav_config_url_required));
            return true;
        }
        // Stored in owner.tipDialog so that dismissTipDialog in the success runnable closes this
        // tip.
        owner.tipDialog = TipDialog.build((AppCompatActivity) owner.context)
                .setMessage(owner.getString(R.string.webdav_config_validating));
        owner.tipDialog.showNoAutoDismiss();
        GeekThreadPools.executeWithGeekThreadPool(new WebDavValidateTask(this, url,
                user, password, baseDialog));
        return true;
    }
}
