package browser.ui.activities;

import browser.utils.VellaNexCrxUtil;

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
        String jsPointOpenMenu = "javascript:if(window.yujiancrxlist){" +
                "for(item in yujiancrxlist){yujiancrxlist[item].funcs.onVellaNexKjCrxMenuClick('" +
                menuItemId + "','" + plugMenu.activity.pageUrl + "'," + itemIndex + ",'" + plugMenu.frameId + "','" + plugMenu.linkType + "')" +
                "}" + "}";
        plugMenu.activity.webView.loadJs(jsPointOpenMenu);
        VellaNexCrxUtil.getInstance().loadJsInBackground(plugMenu.activity.context, jsPointOpenMenu);
    }
}
