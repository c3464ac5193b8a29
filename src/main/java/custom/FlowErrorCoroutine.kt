/*
 * Turns an authentication-flow failure into a logged message whose text depends on which stage
 * failed: beginning or completing authentication.
 */
package custom

import kotlinx.coroutines.CoroutineScope
import mozilla.components.concept.sync.AuthFlowError

internal class FlowErrorCoroutine(
    private val error: AuthFlowError,
    private val accountManagerUtil: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Each branch logs a fixed message through the same logEvent used by the other account
        // callbacks.
        when (error) {
            AuthFlowError.FailedToBeginAuth -> accountManagerUtil.logEvent(
                "Failed to begin authentication"
            )

            AuthFlowError.FailedToCompleteAuth -> accountManagerUtil.logEvent(
                "Failed to complete authentication"
            )
        }
    }
}
