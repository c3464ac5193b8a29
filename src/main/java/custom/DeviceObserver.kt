/*
 * Forwards each device-constellation update to the SyncHelper singleton, passing only the devices
 * other than this one.
 */
package custom

import mozilla.components.concept.sync.ConstellationState
import mozilla.components.concept.sync.DeviceConstellationObserver

class DeviceObserver internal constructor() : DeviceConstellationObserver {
    override fun onDevicesUpdate(constellation: ConstellationState) {
        SyncHelper.getInstance(null).updateDevices(constellation.otherDevices)
    }
}
