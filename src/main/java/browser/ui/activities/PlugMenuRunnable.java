package browser.ui.activities;

import common.FeatureFlags;

import com.norvanex.modulebase.beans.PlugMenuBean;


/**
 * Runs a plugin menu entry. An action containing "#" is treated as a context-menu
 * action; anything else loads the plugin script.
 */
class PlugMenuRunnable implements Runnable {
    final HomeActivity activity;
    final int position;
    final String name;
    final String label;

    PlugMenuRunnable(final HomeActivity activity, final int position, final String name, final String label) {
        this.activity = activity;
        this.position = position;
        this.name = name;
        this.label = label;
    }

    @Override
    public void run() {
        try {
            // Any failure here, such as a stale position or a missing "#" part, is caught and only
            // printed, so the entry does nothing.
            PlugMenuBean plugMenuBean = activity.plugMenus.get(position);
            if (plugMenuBean.getFun().contains("#")) {
                if (FeatureFlags.isRestricted()) {
                    // The text after the first "#" is the view passed on. For example,
                    // "open#panel" gives view "panel".
                    String split[] = plugMenuBean.getFun().split("#");
                    String action = split[0];
                    String view = split[1];

                    int index = activity.tabManager.indexOfTab(activity.webView);
                    // When FeatureFlags reports restricted, only a message runnable runs and no
                    // tab index is passed.
                    activity.runOnUiThread(new ContextMenuMessageRunnable(this, view));
                    return;
                } else {
                    String split[] = plugMenuBean.getFun().split("#");
                    String action = split[0];
                    String view = split[1];

                    int index = activity.tabManager.indexOfTab(activity.webView);
                    // Otherwise the JS click runnable gets the index of the current webView in
                    // tabManager.
                    activity.runOnUiThread(new ContextMenuClickJsRunnable(this, view, index));
                    return;
                }
            }
            // This path covers actions without "#": the plugin named by name runs its script.
            activity.runOnUiThread(new LoadPluginJsRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
