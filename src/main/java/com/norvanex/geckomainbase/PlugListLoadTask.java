package com.norvanex.geckomainbase;

import com.norvanex.modulebase.beans.PlugStatusList;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.util.ArrayList;

/**
 * Builds the plug status list from the given list and posts
 * {@link IconLoadTask} on the main handler to load the icons.
 */
class PlugListLoadTask implements Runnable {
    final PlugManager manager;
    final ArrayList plugs;
    final PlugManager.PlugLoadCallback callback;

    PlugListLoadTask(final PlugManager manager, final ArrayList list, final PlugManager.PlugLoadCallback callback) {
        this.manager = manager;
        this.plugs = list;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Builds the status list on the thread that runs this task; icons load on the main
        // handler.
        ArrayList<PlugStatusList> result = manager.loadStatusList(plugs);
        final IconLoadTask iconTask = new IconLoadTask(this, result);
        BaseApplication.getAppContext().getHandler().post(iconTask);
    }
}
