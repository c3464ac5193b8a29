/*
 * OK handler of the message dialog shown after the clear; it quits the app through the application
 * context.
 */
package app.bookmarks;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.norvanex.modulebase.globalvariable.BaseApplication;

class QuitAppClickListener implements OnDialogButtonClickListener {
    final QuitPromptRunnable promptRunnable;

    QuitAppClickListener(final QuitPromptRunnable promptRunnable) {
        this.promptRunnable = promptRunnable;
    }

    @Override
    public boolean onClick(BaseDialog dialog, View v) {
        // Quits whichever dialog or view triggered the click.
        BaseApplication.getAppContext().quit();
        return false;
    }
}
