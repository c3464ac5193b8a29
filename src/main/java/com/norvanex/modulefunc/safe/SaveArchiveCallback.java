/*
 * Offline-save callback: once ArchiveUtil reports a directory, it asks the tab captured at click
 * time to save itself there as fileName plus .mht.
 */
package com.norvanex.modulefunc.safe;

import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulefunc.utils.ArchiveUtil;


// 拿到保存目录后把网页存为 mht
class SaveArchiveCallback implements ArchiveUtil.ArchiveCallback {
    final ActionMenuHandler actionMenu;

    final YjWebViewImpls tab;
    final String fileName;

    SaveArchiveCallback(final ActionMenuHandler actionMenu,
            final YjWebViewImpls tab,
            final String fileName) {
        this.actionMenu = actionMenu;
        this.tab = tab;
        this.fileName = fileName;
    }

    @Override
    public void onPathReady(String path) {
        // The path is joined with "/", e.g. path "/storage/Download" and fileName "MyPage" give
        // "/storage/Download/MyPage.mht".
        tab.saveWebArchive(path + "/" + fileName + ".mht");
    }
}
