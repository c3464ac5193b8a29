package com.norvanex.geckomainbase;

import com.norvanex.modulebase.beans.PlugStatusList;

import java.util.Iterator;

import plugins.PlugRegistry;

/**
 * Runs one second after {@link IconLoadTask}: requests every plug's action
 * icon once more, then passes the list to the load callback, if any.
 */
class IconLoadDelayedTask implements Runnable {
    final IconLoadTask iconTask;

    IconLoadDelayedTask(final IconLoadTask task) {
        this.iconTask = task;
    }

    @Override
    public void run() {
        // A second pass covers icons that were not ready at the first request.
        Iterator<PlugStatusList> it = iconTask.plugs.iterator();
        while (it.hasNext()) {
            PlugStatusList status = it.next();
            try {
                // A missing entry throws and is caught, so the other plugs still load.
                PlugRegistry.PlugEntry entry = iconTask.loader.manager.plugEntries.get(status.getPlugId());
                entry.getAction().icon.getBitmap(50).then(new BitmapApplyListener(this, status));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after the requests are sent, not after the bitmaps arrive.
        PlugManager.PlugLoadCallback callback = iconTask.loader.callback;
        if (callback != null) {
            callback.onLoaded(iconTask.plugs);
        }
    }
}
