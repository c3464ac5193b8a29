/*
 * Forwards every device-list change to the FireFoxAccountHelper instance. It passes only the other
 * devices, so the current device is left out of what gets synced.
 */
package com.norvanex.modulecommon.utils

import mozilla.components.concept.sync.ConstellationState
import mozilla.components.concept.sync.DeviceConstellationObserver

class AccountManagerUtilDeviceConstellationObserverClosure internal constructor() : DeviceConstellationObserver {
    override fun onDevicesUpdate(constellation: ConstellationState) {
         FireFoxAccountHelper.getInstance(null).syncDevice(constellation.otherDevices)
    }

}
