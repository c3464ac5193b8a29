/*
 * Handles a tap on an entry in the dialog's list. It dismisses the dialog, then runs
 * ChatItemSelectTask with the tapped position 500 ms later, posted through the input view.
 */
package com.norvanex.modulechat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.kongzue.dialog.v3.MessageDialog;

import java.util.List;

class ChatItemClickListener implements AdapterView.OnItemClickListener {

    final ChatActivity activity;

    final MessageDialog dialog;

    final List list;

    ChatItemClickListener(ChatActivity activity, MessageDialog dialog, List list) {
        this.activity = activity;
        this.dialog = dialog;
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.doDismiss();
        // Posting through inputView means the task runs on the UI thread after this handler and
        // the dismiss call have returned.
        activity.inputView.postDelayed(new ChatItemSelectTask(this, position), 500);
    }
}
