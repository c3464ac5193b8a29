/*
 * Tells every page-side extension that one of its context menu items was clicked. It does this by
 * running JavaScript in the current web view with the item id, page url, item index, and the
 * touched element's frame path and class name.
 */
package browser.ui.activities;


class ContextMenuClickJsRunnable implements Runnable {
    final PlugMenuRunnable plugMenu;
    final String menuItemId;
    final int itemIndex;

    ContextMenuClickJsRunnable(final PlugMenuRunnable plugMenu, final String menuItemId, final int itemIndex) {
        this.plugMenu = plugMenu;
        this.menuItemId = menuItemId;
        this.itemIndex = itemIndex;
    }

    @Override
    public void run() {
        // The loop runs only when window.yujiancrxlist exists. Each string argument passes through
        // jsEscape so it stays inside its single-quoted literal; itemIndex is an int and goes in
        // bare.
        String jsPointOpenMenu = "javascript:if(window.yujiancrxlist){" +
                "for(item in yujiancrxlist){yujiancrxlist[item].funcs.onVellaNexKjCrxMenuClick('" +
                jsEscape(menuItemId) + "','" + jsEscape(plugMenu.activity.pageUrl) + "'," + itemIndex + ",'" + jsEscape(plugMenu.activity.domBean.frame_path) + "','" + jsEscape(plugMenu.activity.domBean.class_name) + "')" +
                "}" + "}";
        plugMenu.activity.webView.loadJs(jsPointOpenMenu);
    }

    private static String jsEscape(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format(java.util.Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
