/*
 * Runs on a pool thread with the installed extension list and decides how to bring the user-agent
 * switcher into use. A disabled switcher is enabled via EnableExtensionTask; an enabled one
 * lacking private-browsing permission while incognito is on gets AllowPrivateBrowsingTask;
 * otherwise it is applied directly. If it is absent, a version check with local version "0" and
 * loading shown starts an install.
 */
package com.norvanex.geckomainbase;

import android.text.TextUtils;

import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.util.List;

import org.mozilla.geckoview.WebExtension;

class FindUserAgentSwitcherTask implements Runnable {

    final ExtensionListConsumer consumer;
    /**
     * Raw List; each element is cast to WebExtension.
     */
    final List extensions;

    FindUserAgentSwitcherTask(final ExtensionListConsumer consumerArg, final List extensionsArg) {
        consumer = consumerArg;
        extensions = extensionsArg;
    }

    @Override
    public void run() {
        WebExtension switcher = null;

        for (Object extensionObj : extensions) {
            final WebExtension extension = (WebExtension) extensionObj;
            if (TextUtils.equals("user-agent-switcher@ktllq.cn", extension.id)) {
                switcher = extension;
                // Only the first entry with the matching id is used.
                break;
            }
        }
        if (switcher != null) {
            if (!switcher.metaData.enabled) {
                final WebExtension enabledExtension = switcher;
                // Controller calls are queued on the UI thread rather than made from the pool
                // thread.
                consumer.activity.runOnUiThread(new EnableExtensionTask(this, switcher, enabledExtension));
            } else if (BaseApplication.getAppContext().isOpenIncognitog() != 0 && !switcher.metaData.allowedInPrivateBrowsing) {
                final WebExtension enabledExtension = switcher;
                consumer.activity.runOnUiThread(
                        new AllowPrivateBrowsingTask(this, enabledExtension, switcher));
            } else {
                consumer.activity.applyUserAgentExtension(switcher);
            }
        } else {
            // Not installed yet: fetch and install it
            consumer.activity.checkExtensionVersion("user-agent-switcher@ktllq.cn"
                    , "0"
                    , true
                    , null);
        }
    }
}
