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
        String jsPointOpenMenu = "javascript:if(window.yujiancrxlist){" +
                "for(item in yujiancrxlist){yujiancrxlist[item].funcs.onVellaNexKjCrxMenuClick('" +
                menuItemId + "','" + plugMenu.activity.pageUrl + "'," + itemIndex + ",'" + plugMenu.activity.domBean.frame_path + "','" + plugMenu.activity.domBean.class_name + "')" +
                "}" + "}";
        plugMenu.activity.webView.loadJs(jsPointOpenMenu);
    }
}
