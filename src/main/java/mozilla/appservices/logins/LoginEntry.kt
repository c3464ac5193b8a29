package mozilla.appservices.logins

/**
 * The fields of a login without its id and timestamps.
 */
data class LoginEntry (
    /**
     * The origin at which this login is valid
     */
    var origin: String, 

    /**
     * HTTP Realm for which this login is valid, if this is an HTTP login.
     */
    var httpRealm: String?, 

    /**
     * The origin for which this login should be submitted, if different
     * than `origin`.
     */
    var formActionOrigin: String?, 

    /**
     * The name of the form field that has the username, if provided (and
     * if this came from a form).
     */
    var usernameField: String, 

    /**
     * The name of the form field that has the password, if provided (and
     * if this came from a form).
     */
    var passwordField: String,

    /**
     * The password for [username] at the [origin] site.
     */
    var password: String,

    /**
     * The username at the [origin] site.
     */
    var username: String,
) {
    /**
     * Left empty so that extension members can be declared on LoginEntry.Companion. Removing it
     * breaks any such extensions.
     */
    companion object
}
