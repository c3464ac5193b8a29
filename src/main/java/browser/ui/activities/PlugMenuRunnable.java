package browser.ui.activities;

import common.FeatureFlags;
import android.text.TextUtils;

import com.norvanex.modulebase.beans.PlugMenuBean;


/**
 * Runs a plugin menu entry. An action containing "#" with empty args is treated as a context-menu
 * action; anything else loads the plugin script.
 */
class PlugMenuRunnable implements Runnable {
    final HomeActivity homeActivity;
    final int position;
    final String name;
    final String label;

    PlugMenuRunnable(final HomeActivity activity, final int position, final String name, final String label) {
        this.homeActivity = activity;
        this.position = position;
        this.name = name;
        this.label = label;
    }

    @Override
    public void run() {
        try {
            // Any failure here, such as a stale position or a missing "#" part, is caught and only
            // printed, so the entry does nothing.
            PlugMenuBean plugMenuBean = homeActivity.plugMenus.get(position);
            if (plugMenuBean.getAction().contains("#") && TextUtils.isEmpty(plugMenuBean.getArgs())) {
                if (FeatureFlags.isRestricted()) {
                    // The text after the first "#" is the view passed on. For example,
                    // "open#panel" gives view "panel".
                    String split[] = plugMenuBean.getAction().split("#");
                    String action = split[0];
                    String view = split[1];

                    int index = homeActivity.tabManager.indexOfTab(homeActivity.webView);
                    // When FeatureFlags reports restricted, only a message runnable runs and no
                    // tab index is passed.
                    homeActivity.runOnUiThread(new ContextMenuMessageRunnable(this, view));
                    return;
                } else {
                    String split[] = plugMenuBean.getAction().split("#");
                    String action = split[0];
                    String view = split[1];

                    int index = homeActivity.tabManager.indexOfTab(homeActivity.webView);
                    // Otherwise the JS click runnable gets the index of the current webView in
                    // tabManager.
                    homeActivity.runOnUiThread(new ContextMenuClickJsRunnable(this, view, index));
                    return;
                }
            }
            // This path covers actions without "#" and "#" actions that carry args.
            homeActivity.runOnUiThread(new LoadPluginJsRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
