/*
 * Scans a user script's header line by line for its name, description, icon, and include and match
 * patterns. It then posts a UserScriptSaveTask to the activity's uiHandler one second later with
 * what it found.
 */
package browser.ui.activities;


import com.norvanex.modulebase.utils.MyUtils;
import android.text.TextUtils;

class UserScriptParseTask implements Runnable {
    final UserScriptInstallCallback owner;
    final String content;

    UserScriptParseTask(final UserScriptInstallCallback callback, final String s) {
        this.owner = callback;
        this.content = s;
    }

    @Override
    public void run() {
        String[] split = content.split("\n");
        StringBuilder includes = new StringBuilder();
        String name = "";
        String icon = "";
        String description = "";
        for (int i = 0; i < split.length; i++) {
            // Each line takes only the first branch that matches, so a line holding both @name and
            // @include counts as a name. The trailing space in "@name " keeps @namespace lines
            // out.
            if (split[i].contains("@name ")) {
                name = MyUtils.getScriptMeta(split[i]);
            } else if (split[i].contains("@description")) {
                description = MyUtils.getScriptMeta(split[i]);
            } else if (split[i].contains("@version")) {
                // the version is not part of the name (the name keys the stored script)
            } else if (split[i].contains("@include")) {
                String[] parts = split[i].split("@include");
                if (parts.length > 1) {
                    if (includes.length() != 0) {
                        includes.append(",");
                    }
                    includes.append(parts[parts.length - 1].trim());
                }
            } else if (split[i].contains("@match")) {
                String[] parts = split[i].split("@match");
                if (parts.length > 1) {
                    if (includes.length() != 0) {
                        includes.append(",");
                    }
                    includes.append(parts[parts.length - 1].trim());
                }
            } else if (split[i].contains("@icon")) {
                icon = MyUtils.getScriptMeta(split[i]);
            } else if (i > 10 && !TextUtils.isEmpty(split[i]) && !split[i].contains("//") && !split[i].contains("/*")) {
                // Past the metadata header: stop at the first code line
                break;
            }
        }
        this.owner.activity.uiHandler.postDelayed(new UserScriptSaveTask(this, name, icon, description, includes), 1000L);
    }
}
