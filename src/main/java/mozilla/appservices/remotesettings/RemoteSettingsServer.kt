package mozilla.appservices.remotesettings

/**
 * A Remote Settings server, which can be a custom URL or one
 * of the known Remote Settings servers.
 */
sealed class RemoteSettingsServer {
    data class Custom (
        val url: String
    ) : RemoteSettingsServer() {
        companion object
    }
    
    /**
     * Prod, Stage and Dev are singletons; only Custom carries a URL.
     */
    object Prod : RemoteSettingsServer()
    
    object Stage : RemoteSettingsServer()
    
    object Dev : RemoteSettingsServer()
    
    companion object
}
