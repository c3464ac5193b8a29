/*
 * Handles OK in the quick-command input dialog. Non-empty text is appended to the shared list, the
 * adapter is refreshed, and the whole list is saved through the activity.
 */
package com.norvanex.modulechat.ui;

import android.text.TextUtils;
import android.view.View;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

import java.util.ArrayList;

class InputOkClickListener implements OnInputDialogButtonClickListener {

    final QuickCommandButtonListener buttonListener;

    InputOkClickListener(QuickCommandButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
        if (!TextUtils.isEmpty(inputStr)) {
            buttonListener.list.add(inputStr);
            buttonListener.adapter.notifyDataSetChanged();
            // The cast requires the list to be an ArrayList at run time; otherwise
            // ClassCastException is thrown after the item was already added.
            buttonListener.activity.saveQuickCommands((ArrayList) buttonListener.list);
        }
        return false;
    }
}
