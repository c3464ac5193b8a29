/*
 * Runs when the account reports authentication problems: records the event by name, then shows a
 * toast with the app's Firefox error string.
 */
package custom

import ac.ToastUtils
import com.norvanex.modulewebgecko.R
import kotlinx.coroutines.CoroutineScope

internal class AuthProblemsCoroutine(
    private val accountManagerUtil: AccountManagerUtil
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        accountManagerUtil.logEvent("onAuthenticationProblems")
        ToastUtils.show(accountManagerUtil.appContext.getString(R.string.firefox_msg_error))
    }
}
