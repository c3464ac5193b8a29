package mozilla.appservices.relay

import java.lang.ref.Cleaner

// Wraps a java.lang.ref.Cleaner.Cleanable as a UniffiCleaner.Cleanable.
internal class JavaLangRefCleanable(
    val cleanable: Cleaner.Cleanable
) : UniffiCleaner.Cleanable {
    /**
     * Forwards to the wrapped Cleanable. java.lang.ref.Cleaner runs each action at most once, even
     * if clean is called again.
     */
    override fun clean() = cleanable.clean()
}
