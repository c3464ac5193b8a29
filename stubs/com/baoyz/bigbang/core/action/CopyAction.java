// Stand-in for the BigBang library (not served): copies the selected text to the clipboard.
package com.baoyz.bigbang.core.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class CopyAction implements Action {

    public static CopyAction create() {
        return new CopyAction();
    }

    @Override
    public void start(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
