/*
 * Cancel-button listener for the dialog that ShopCheckTask shows on code 0. It keeps its task and
 * returns false from onClick, so nothing is downloaded or installed.
 */
package custom;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

class DismissClickListener implements OnDialogButtonClickListener {

    final ShopCheckTask shopCheckTask;

    DismissClickListener(ShopCheckTask shopCheckTask) {
        this.shopCheckTask = shopCheckTask;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View view) {
        return false;
    }
}
