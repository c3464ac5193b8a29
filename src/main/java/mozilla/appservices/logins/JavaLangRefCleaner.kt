/*
 * Adapts java.lang.ref.Cleaner to UniffiCleaner by registering cleanup tasks with its Cleaner and
 * wrapping each returned handle.
 */
package mozilla.appservices.logins

import java.lang.ref.Cleaner

/*
 * A cleaner that uses the java.lang.ref library
 */
internal class JavaLangRefCleaner : UniffiCleaner {
    /**
     * Each Cleaner.create call starts its own cleaner thread.
     */
    val cleaner = Cleaner.create()
    
    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable {
        val cleanable = cleaner.register(value, cleanUpTask)
        return JavaLangRefCleanable(cleanable)
    }
}
