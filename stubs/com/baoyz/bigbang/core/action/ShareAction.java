// Stand-in for the BigBang library (not served): shares the selected text through the system
// share sheet.
package com.baoyz.bigbang.core.action;

import android.content.Context;
import android.content.Intent;

public class ShareAction implements Action {

    public static ShareAction create() {
        return new ShareAction();
    }

    @Override
    public void start(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text).setType("text/plain");
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
