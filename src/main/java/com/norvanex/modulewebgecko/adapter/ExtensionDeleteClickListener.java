package com.norvanex.modulewebgecko.adapter;

import com.norvanex.modulebase.utils.ApplicationUtils;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.beans.LikeWebExtension;


class ExtensionDeleteClickListener implements View.OnClickListener {
    final ExtensionAdapter adapter;
    final LikeWebExtension extension;
    final ExtensionAdapter.ExtensionViewHolder holder;

    ExtensionDeleteClickListener(final ExtensionAdapter adapter, final LikeWebExtension extension, final ExtensionAdapter.ExtensionViewHolder holder) {
        this.adapter = adapter;
        this.extension = extension;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // TextUtils.equals tolerates a null id, so an extension without an id falls through to the
        // generic dialog.
        if (TextUtils.equals(this.extension.id, "addon@darkreader.org")) {
            // Button roles are swapped: the OK button shows the cancel text and does nothing,
            // while the cancel button shows the sure text and uninstalls. The cast requires the
            // adapter context to be an AppCompatActivity.
            MessageDialog.show((AppCompatActivity) adapter.context, R.string.tip, R.string.delete_fox_night)
                    .setOnOkButtonClickListener(new DarkReaderNoopListener(this))
                    .setOnCancelButtonClickListener(new DarkReaderUninstallListener(this))
                    .setOkButton(R.string.cancel)
                    .setCancelButton(R.string.sure).show();
            return;
        }
        // -1 is passed as the dialog's first int argument to ApplicationUtils.showConfirm.
        ApplicationUtils.showYesNoDialog(adapter.context, -1, R.string.tip, R.string.delete_fox, new ExtensionUninstallListener(this));
    }
}
