package mozilla.appservices.logins

/**
 * The data for a login stored in the database.
 */
data class Login (
    /**
     * A unique identifier for this record.
     */
    var id: String, 

    /**
     * The number of times this login has been used.
     */
    var timesUsed: Long, 
    /**
     * The time this login was created.
     */
    var timeCreated: Long,
    /**
     * The last time this login was used.
     */
    var timeLastUsed: Long,
    /**
     * The last time the password of this login was changed.
     */
    var timePasswordChanged: Long,
    /**
     * Time the user dismissed a breach alert, if any.
     */
    var timeLastBreachAlertDismissed: Long?, 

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
     * Left empty so that code elsewhere can declare extension members on Login.Companion and call
     * them as Login.name(). Removing it would break any such extensions, even though nothing is
     * declared here.
     */
    companion object
}
