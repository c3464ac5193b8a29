/*
 * On confirmation it shows a wait dialog and clears all local bookmarks, then two seconds later
 * posts QuitPromptRunnable, which asks the user to quit the app.
 */
package app.bookmarks;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.globalvariable.BaseApplication;


class ConfirmSyncClickListener implements OnDialogButtonClickListener {
    final BookmarkMenuListener menuListener;

    ConfirmSyncClickListener(final BookmarkMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public boolean onClick(BaseDialog dialog, View v) {
        WaitDialog.show((AppCompatActivity) menuListener.fragment.context, "loading...");
        NewBookmarksProviderWrapper.clearAll();
        // The delayed prompt is scheduled on the application-wide handler, not on a view of the
        // fragment.
        BaseApplication.getAppContext().getHandler().postDelayed(
                new QuitPromptRunnable(this), 2000L);
        return false;
    }
}
