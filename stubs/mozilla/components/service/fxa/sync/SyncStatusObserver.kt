// Stand-in for Mozilla Android Components' service-firefox-accounts sync observer (not served).
package mozilla.components.service.fxa.sync

interface SyncStatusObserver {
    fun onStarted()

    fun onIdle()

    fun onError(error: Exception?)
}
