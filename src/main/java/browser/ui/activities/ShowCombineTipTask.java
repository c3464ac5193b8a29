/*
 * Dismisses the waiting tip and shows the merge result in a message dialog on the UI thread.
 */
package browser.ui.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulemain.R;

class ShowCombineTipTask implements Runnable {
    final CombineTipTask tipTask;
    final String tip;

    ShowCombineTipTask(final CombineTipTask tipTask, final String tip) {
        this.tipTask = tipTask;
        this.tip = tip;
    }

    @Override
    public void run() {
        TipDialog.dismiss();
        // The activity's context must be an AppCompatActivity for this cast to succeed.
        MessageDialog.show((AppCompatActivity) tipTask.combineTask.loadTask.activity.context, tipTask.combineTask.loadTask.activity.context.getString(R.string.tip), tip);
    }
}
