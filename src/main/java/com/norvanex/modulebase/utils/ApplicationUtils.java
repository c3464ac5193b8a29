package com.norvanex.modulebase.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.R;

/**
 * Confirm dialogs, clipboard copies and page sharing used across the screens.
 */
public class ApplicationUtils {

    /**
     * OK / cancel dialog; onOk runs on OK, cancel just closes. The icon is not drawn (most callers
     * pass -1). The context must be an AppCompatActivity.
     */
    public static void showYesNoDialog(Context context, int icon, int title, int message, OnDialogButtonClickListener onOk) {
        MessageDialog.show((AppCompatActivity) context, title, message, R.string.sure, R.string.cancel)
                .setOnOkButtonClickListener(onOk);
    }

    /**
     * A plain notice with one OK button; a null title shows the generic "tip" title.
     */
    public static void showPermissionTip(Activity activity, String title, String message) {
        MessageDialog.show((AppCompatActivity) activity, title != null ? title : activity.getString(R.string.tip), message);
    }

    /**
     * Puts text on the clipboard and toasts the given tip (none when empty).
     */
    public static void copyTextToClipboard(Context context, String text, String tip) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        if (!TextUtils.isEmpty(tip)) {
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares a link as text through the system chooser; a non-empty title goes before the url.
     */
    public static void sharePage(Context context, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? url : title + "\n" + url);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }
}
