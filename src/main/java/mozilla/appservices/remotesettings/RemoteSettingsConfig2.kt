/*
 * Holds optional server, bucket name and app context settings, and every field defaults to null.
 */
package mozilla.appservices.remotesettings

data class RemoteSettingsConfig2 (
    var server: RemoteSettingsServer? = null,
    var bucketName: String? = null,
    var appContext: RemoteSettingsContext? = null
) {
    companion object
}
