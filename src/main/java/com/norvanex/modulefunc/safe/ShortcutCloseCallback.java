/*
 * Listener for the launcher-icon popup opened by the add-shortcut action; it never intercepts the
 * bean, and on dismissal clears SafeUtil.iconPopup so the closed popup is no longer referenced.
 */
package com.norvanex.modulefunc.safe;

import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.norvanex.modulecommon.views.LauncherIconPopup;

// 快捷方式弹窗关闭时清除引用
class ShortcutCloseCallback implements LauncherIconPopup.IconPopupListener {
    final ActionMenuHandler actionMenu;

    ShortcutCloseCallback(final ActionMenuHandler actionMenu) {
        this.actionMenu = actionMenu;
    }

    @Override
    public void onDismissed(LauncherIconBean bean) {
        actionMenu.util.iconPopup = null;
    }

    @Override
    public boolean shouldIntercept(LauncherIconBean bean) {
        return false;
    }
}
