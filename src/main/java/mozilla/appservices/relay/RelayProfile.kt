/*
 * Holds one profile record as a data class whose every field is a mutable constructor property, so
 * the generated equality, hashing and copy cover them all; only the String? fields and
 * removeLevelOneEmailTrackers may be null.
 */
package mozilla.appservices.relay

data class RelayProfile (
    var id: Long,
    var serverStorage: Boolean,
    var storePhoneLog: Boolean,
    var subdomain: String?,
    var hasPremium: Boolean,
    var hasPhone: Boolean,
    var hasVpn: Boolean,
    var hasMegabundle: Boolean,
    var onboardingState: Long,
    var onboardingFreeState: Long,
    var datePhoneRegistered: String?,
    var dateSubscribed: String?,
    var avatar: String?,
    var nextEmailTry: String,
    var bounceStatus: BounceStatus,
    var apiToken: String,
    var emailsBlocked: Long,
    var emailsForwarded: Long,
    var emailsReplied: Long,
    var levelOneTrackersBlocked: Long,
    var removeLevelOneEmailTrackers: Boolean?,
    var totalMasks: Long,
    var atMaskLimit: Boolean,
    var metricsEnabled: Boolean
) {
    /**
     * The empty companion gives a named receiver, so extension functions can be declared on
     * RelayProfile.Companion.
     */
    companion object
}
