package com.norvanex.geckomainbase;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebExtension;

import popup.ActionPopupHost;

/**
 * An extension's action popup: the popup page runs in its own session, shown in a dialog titled
 * with the action (or the extension) name. Closing the dialog closes the session.
 */
public class ActionPopupDialog extends Dialog {

    public ActionPopupDialog(ActionPopupHost host, final TabSession session, WebExtension.Action action,
                             WebExtension extension, Activity activity) {
        super(activity);
        setTitle(action != null && !TextUtils.isEmpty(action.title) ? action.title : extension.metaData.name);
        GeckoView view = new GeckoView(activity);
        view.setSession(session);
        setContentView(view);
        setOnDismissListener(dialog -> session.close());
    }
}
