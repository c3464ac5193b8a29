package mozilla.appservices.remotesettings

/**
 * Construction parameters for a Remote Settings client.
 *
 * @property [collectionName] Name of the remote settings collection to access.
 * @property [bucketName] (Optional) Name of the remote settings bucket to access.
 * @property [serverUrl] (Optional) Custom URL of a remote settings instance.
 * @property [server] (Optional) Choose one of Remote Settings servers
 *
 */
public data class RemoteSettingsConfig(
    var `collectionName`: `kotlin`.String,
    var `bucketName`: `kotlin`.String? = null,
    var `serverUrl`: `kotlin`.String? = null,
    var `server`: RemoteSettingsServer? = null
) {
    
    /**
     * An empty companion object lets extension functions be called on the type itself, as
     * RemoteSettingsConfig.name().
     */
    companion object
}
