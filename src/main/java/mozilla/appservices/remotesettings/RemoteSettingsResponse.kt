package mozilla.appservices.remotesettings

/**
 * A response from the remote settings server.
 */
data class RemoteSettingsResponse (
    var records: List<RemoteSettingsRecord>,
    var lastModified: ULong
) {
    /**
     * An empty companion lets extension functions attach to RemoteSettingsResponse.
     */
    companion object
}
