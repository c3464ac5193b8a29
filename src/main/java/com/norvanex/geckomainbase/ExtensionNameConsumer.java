/*
 * Given the runtime's installed extension list, finds entries whose id matches
 * UpdateExtensionNameTask.extensionId and copies the manifest name into the activity's pluginItems
 * entry at the task's index.
 */
package com.norvanex.geckomainbase;

import android.text.TextUtils;

import java.util.List;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.WebExtension;

class ExtensionNameConsumer implements GeckoResult.Consumer<List<WebExtension>> {

    final UpdateExtensionNameTask updateTask;

    ExtensionNameConsumer(final UpdateExtensionNameTask task) {
        updateTask = task;
    }

    @Override
    public void accept(List<WebExtension> extensions) {
        // An index outside pluginItems, or a null field, throws and is swallowed here, leaving the
        // name unchanged.
        try {
            for (WebExtension extension : extensions) {
                if (TextUtils.equals(extension.id, updateTask.extensionId)) {
                    updateTask.activity.pluginItems.get(updateTask.index).setName(extension.metaData.name);
                }
            }
        } catch (Exception e) {
        }
    }
}
