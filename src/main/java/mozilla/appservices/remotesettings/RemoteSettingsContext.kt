/*
 * Describes the running app and device through optional text fields, each defaulting to null, plus
 * an optional map of custom targeting attributes from string keys to string values.
 */
package mozilla.appservices.remotesettings

data class RemoteSettingsContext (
    var channel: String? = null,
    var appVersion: String? = null,
    var appId: String? = null,
    var locale: String? = null,
    var os: String? = null,
    var osVersion: String? = null,
    var formFactor: String? = null,
    var country: String? = null,
    var customTargettingAttributes: Map<String, String>? = null
) {
    companion object
}
