/*
 * Runs the stored script of the plugin named by the menu entry in the current web view, after a
 * javascript: prefix.
 */
package browser.ui.activities;

class LoadPluginJsRunnable implements Runnable {
    final PlugMenuRunnable plugMenu;

    LoadPluginJsRunnable(final PlugMenuRunnable plugMenu) {
        this.plugMenu = plugMenu;
    }

    @Override
    public void run() {
        plugMenu.activity.webView.loadJs("javascript:" +
                plugMenu.activity.pluginJsMap.get(plugMenu.name).getJsconttent());
    }
}
