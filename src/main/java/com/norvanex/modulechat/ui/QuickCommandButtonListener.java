/*
 * Button handler on the quick-command dialog that opens an input dialog for a new command. Its
 * activity, list and adapter are shared with InputOkClickListener, which adds and saves the text.
 * InputDialogShowListener opens the keyboard once the dialog shows.
 */
package com.norvanex.modulechat.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulechat.R;
import com.norvanex.modulechat.adapter.QuickCommandAdapter;

import java.util.List;

class QuickCommandButtonListener implements OnDialogButtonClickListener {

    final ChatActivity activity;

    final List list;

    final QuickCommandAdapter adapter;

    QuickCommandButtonListener(ChatActivity activity, List list, QuickCommandAdapter adapter) {
        this.activity = activity;
        this.list = list;
        this.adapter = adapter;
    }

    /**
     * activity.context is cast to AppCompatActivity to build the input dialog, so it must be one
     * or a ClassCastException is thrown.
     */
    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        //弹出框输入指令
        InputDialog.build((AppCompatActivity) activity.context)
                .setTitle(R.string.tip)
                .setMessage(activity.context.getResources().getString(R.string.please_input))
                .setOkButton(R.string.sure, new InputOkClickListener(this))
                .setOnShowListener(new InputDialogShowListener(this))
                .setCancelButton(R.string.cancel)
                .setHintText(R.string.please_input)
                .setCancelable(true)
                .show();
        return true;
    }
}
