// Stand-in for Mozilla Android Components' concept-sync (not served): the account, device and
// observer types the app's account manager uses. No account ever signs in here, so nothing
// implements OAuthAccount or DeviceConstellation.
package mozilla.components.concept.sync

import androidx.lifecycle.LifecycleOwner

enum class DeviceCapability { SEND_TAB }

enum class DeviceType { MOBILE }

class DeviceConfig(
    val name: String,
    val type: DeviceType,
    val capabilities: Set<DeviceCapability>,
    val secureStateAtRest: Boolean
)

class Device(val id: String, val displayName: String)

class ConstellationState(val currentDevice: Device?, val otherDevices: List<Device>)

class Profile(val uid: String?, val email: String?, val displayName: String?)

enum class AuthFlowError { FailedToBeginAuth, FailedToCompleteAuth }

sealed class DeviceCommandOutgoing {
    class SendTab(val title: String, val url: String) : DeviceCommandOutgoing()
}

interface DeviceConstellationObserver {
    fun onDevicesUpdate(constellation: ConstellationState)
}

interface DeviceConstellation {
    fun registerDeviceObserver(observer: DeviceConstellationObserver, owner: LifecycleOwner, autoPause: Boolean)

    fun refreshDevices(): Boolean

    fun sendCommandToDevice(targetDeviceId: String, outgoingCommand: DeviceCommandOutgoing): Boolean
}

interface OAuthAccount {
    fun deviceConstellation(): DeviceConstellation
}

interface AccountObserver {
    fun onAuthenticated(account: OAuthAccount)

    fun onAuthenticationProblems()

    fun onFlowError(error: AuthFlowError)

    fun onLoggedOut()

    fun onProfileUpdated(profile: Profile)
}

interface FxAEntryPoint {
    val entryName: String
}
