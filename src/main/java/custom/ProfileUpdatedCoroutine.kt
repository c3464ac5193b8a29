/*
 * When the account profile changes, copies its uid, email and display name into AccountManagerUtil
 * through updateProfile.
 */
package custom

import kotlinx.coroutines.CoroutineScope
import mozilla.components.concept.sync.Profile

internal class ProfileUpdatedCoroutine(
    private val accountManagerUtil: AccountManagerUtil,
    private val profile: Profile
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        accountManagerUtil.updateProfile(profile.uid, profile.email, profile.displayName)
    }
}
