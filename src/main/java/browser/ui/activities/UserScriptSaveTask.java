package browser.ui.activities;

import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.moduleuser.ui.view.UserScriptManager;

import m8.ScriptRegistry;

/**
 * Saves a parsed user script, then optionally enables it, and finally dismisses the tip.
 */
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
        // The script is always stored first, whatever the enable or inject flags say.
        UserScriptManager.o(this.owner.owner.activity.context).v(this.owner.content, this.name, this.icon, this.description, this.owner.owner.url, this.includes.toString());
        UserScriptInstallCallback i = owner.owner;
        // Enabled scripts are either injected into the current tab now or registered through w()
        // before the refresh.
        if (i.enable) {
            if (i.inject) {
                UserScriptManager.o(this.owner.owner.activity.context).r();
                // Immediate injection runs the raw script text in the current tab.
                owner.owner.activity.webView.loadJs(this.owner.content);
            } else {
                ScriptRegistry.g();
                UserScriptManager.o(this.owner.owner.activity.context).w(this.owner.content, this.name, this.icon, this.description, this.owner.owner.url, this.includes.toString(), null);
                UserScriptManager.o(this.owner.owner.activity.context).r();
            }

        }
        // The tip is dismissed whether or not the script was enabled.
        TipDialog.dismiss();
    }
}
