package mozilla.appservices.logins

import java.lang.ref.Cleaner

/*
 * A cleaner implementation that delegates to the java.lang.ref.Cleaner implementation.
 */
internal class JavaLangRefCleanable(
    val cleanable: Cleaner.Cleanable
) : UniffiCleaner.Cleanable {
    /**
     * Per java.lang.ref.Cleaner, the task runs at most once, even if it is called repeatedly.
     */
    override fun clean() = cleanable.clean()
}
