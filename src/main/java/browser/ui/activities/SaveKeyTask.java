/*
 * Records coreKey as the current core for the web view's key. CoreChangeTask posts it 800 ms after
 * deciding to change core.
 */
package browser.ui.activities;

import com.norvanex.modulebase.utils.AppAllUseUtil;


class SaveKeyTask implements Runnable {
    final CoreChangeTask coreTask;
    final String coreKey;

    SaveKeyTask(final CoreChangeTask coreTask, final String coreKey) {
        this.coreTask = coreTask;
        this.coreKey = coreKey;
    }

    @Override
    public void run() {
        AppAllUseUtil.getInstance().setCurrentCore(coreKey, coreTask.pageTask.activity.webView.getKey());
    }
}
