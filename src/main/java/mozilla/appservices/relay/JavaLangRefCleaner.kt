/*
 * Each instance creates its own java.lang.ref.Cleaner, which runs a registered task once the value
 * becomes phantom reachable.
 */
package mozilla.appservices.relay

import java.lang.ref.Cleaner

// A UniffiCleaner backed by java.lang.ref.Cleaner.
private class JavaLangRefCleaner : UniffiCleaner {
    val cleaner = Cleaner.create()

    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable {
        return JavaLangRefCleanable(
            cleaner.register(value, cleanUpTask)
        )
    }
}
