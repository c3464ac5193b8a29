// Stand-in for Mozilla Android Components' service-firefox-accounts sync settings (not served).
package mozilla.components.service.fxa

enum class SyncEngine { History, Bookmarks, Passwords, Tabs }

class PeriodicSyncConfig(val periodMinutes: Int, val initialDelayMinutes: Int)

class SyncConfig(val supportedEngines: Set<SyncEngine>, val periodicSyncConfig: PeriodicSyncConfig?)
