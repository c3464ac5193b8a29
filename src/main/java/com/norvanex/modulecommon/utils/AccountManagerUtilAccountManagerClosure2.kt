/*
 * Builds the FxaAccountManager on demand. It first reuses a device name stored in UserPreference
 * under FIREFOXDEVICENAME, or creates and saves a new one on first use. It then passes that name
 * to the manager together with a fixed server config, a mobile device config with send-tab
 * support, and a periodic sync config.
 */
package com.norvanex.modulecommon.utils

import android.text.TextUtils

import com.example.moduledatabase.sp.UserPreference
import com.norvanex.modulebase.globalvariable.BaseApplication
import com.norvanex.modulebase.utils.OsUtil

import mozilla.appservices.fxaclient.Config
import mozilla.components.concept.sync.DeviceCapability
import mozilla.components.concept.sync.DeviceConfig
import mozilla.components.concept.sync.DeviceType
import mozilla.components.service.fxa.PeriodicSyncConfig
import mozilla.components.service.fxa.SyncConfig
import mozilla.components.service.fxa.SyncEngine
import mozilla.components.service.fxa.manager.FxaAccountManager

internal object AccountManagerUtilAccountManagerClosure2 : () -> FxaAccountManager {
        override fun invoke(): FxaAccountManager {
            // The empty default means a missing key and a stored empty string are treated the
            // same, and both lead to a new name.
            val res = UserPreference.read("FIREFOXDEVICENAME", "")
            val name: String
            if (TextUtils.isEmpty(res))
            {
                // No stored device name yet: generate one from the browser flavour and the current time
                if (OsUtil.checkIsKito(BaseApplication.getAppContext().applicationContext))
                {
                    // Dividing milliseconds by 1000 gives whole seconds for the suffix: for
                    // example, 12345678 ms gives 12345.
                    name = "KitoBrowser-" + System.currentTimeMillis() / 1000
                } else
                {
                    name = "RainseeBrowser-" + System.currentTimeMillis() / 1000
                }
                // Saving the name here means later calls take the else branch and reuse it, so the
                // device name stays the same across restarts.
                UserPreference.save("FIREFOXDEVICENAME", name)
            }else
            {
                name = res
            }

            // History, bookmarks, passwords and tabs are synced every 8 minutes, with the first
            // run 3 minutes after setup. The device offers only the send-tab capability.
            return FxaAccountManager(
                    context = BaseApplication.getAppContext().applicationContext,
                    config = Config(
                            Config.Server.RELEASE,
                            "YOUR_FXA_CLIENT_ID",
                            "https://accounts.firefox.com/oauth/success/YOUR_FXA_CLIENT_ID"
                    ),
                    deviceConfig = DeviceConfig(
                            name = name,
                            type = DeviceType.MOBILE,
                            capabilities = setOf(DeviceCapability.SEND_TAB),
                            secureStateAtRest = true
                    ),
                    syncConfig = SyncConfig(
                            setOf(SyncEngine.History, SyncEngine.Bookmarks, SyncEngine.Passwords, SyncEngine.Tabs),
                            PeriodicSyncConfig(periodMinutes = 8, initialDelayMinutes = 3)
                    )
            )
        }
    }
