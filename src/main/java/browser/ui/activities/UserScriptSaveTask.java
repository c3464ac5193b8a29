/*
 * Stores the parsed user script through UserScriptManager with its source URL and comma-joined
 * patterns. If the install asked for it, the script is then switched on, and finally the tip
 * dialog is closed.
 */
package browser.ui.activities;

import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.moduleuser.ui.view.UserScriptManager;

class UserScriptSaveTask implements Runnable {
    final UserScriptParseTask owner;
    final String name;
    final String icon;
    final String description;
    final StringBuilder includes;

    UserScriptSaveTask(final UserScriptParseTask parse, final String s, final String s2, final String s3, final StringBuilder builder) {
        this.owner = parse;
        this.name = s;
        this.icon = s2;
        this.description = s3;
        this.includes = builder;
    }

    @Override
    public void run() {
        // The script is saved in every case before any enabling.
        UserScriptManager.save(this.owner.content, this.name, this.icon, this.description, this.owner.owner.url, this.includes.toString());
        UserScriptInstallCallback i = owner.owner;
        // Enabled scripts are either injected into the current tab now or switched on in the store
        // before the refresh.
        if (i.enable) {
            if (i.inject) {
                UserScriptManager.refresh();
                // An injected script runs in the current web view right after the refresh, without
                // the enable call made on the other path.
                owner.owner.activity.webView.loadJs(this.owner.content);
            } else {
                UserScriptManager.enable(this.owner.content, this.name, this.icon, this.description, this.owner.owner.url, this.includes.toString());
                UserScriptManager.refresh();
            }

        }
        TipDialog.dismiss();
    }
}
