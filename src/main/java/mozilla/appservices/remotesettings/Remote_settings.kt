/*
 * Shared runtime helpers for the bindings: status codes for native calls, the choice of cleaner,
 * library naming, a contract version check, and turning a returned call status into a Kotlin
 * exception. Each native call leaves a status that uniffiCheckCallStatus inspects before any
 * result is read, and use() gives Disposable objects scoped cleanup.
 */
package mozilla.appservices.remotesettings

import com.sun.jna.Memory

const val UNIFFI_CALL_SUCCESS: Byte = 0

const val UNIFFI_CALL_ERROR: Byte = 1

const val UNIFFI_CALL_UNEXPECTED_ERROR: Byte = 2

private const val UNIFFI_HANDLEMAP_INITIAL = 1L

private const val UNIFFI_HANDLEMAP_DELTA = 2L

// Prefers java.lang.ref.Cleaner when the runtime provides it.
internal fun UniffiCleaner.Companion.create(): UniffiCleaner =
    try {
        // Only probes that the class exists; runtimes without it throw ClassNotFoundException and
        // fall back to the JNA-based cleaner.
        Class.forName("java.lang.ref.Cleaner")
        JavaLangRefCleaner()
    } catch (e: ClassNotFoundException) {
        UniffiJnaCleaner()
    }

fun uniffiEnsureInitialized() {
    // Touching each object forces its initializer to run, which is all this function does.
    IntegrityCheckingUniffiLib

    UniffiLib
}

@Synchronized
internal fun findLibraryName(componentName: String): String {
    // Setting the system property uniffi.component.<name>.libraryOverride replaces the default
    // library name for that component.
    val libOverride = System.getProperty("uniffi.component.$componentName.libraryOverride")
    if (libOverride != null) {
        return libOverride
    }
    return "megazord"
}

internal fun uniffiCheckContractApiVersion(lib: IntegrityCheckingUniffiLib) {
    // Contract version the bindings were generated for
    val bindings_contract_version = 30
    // Contract version reported by the native library
    val memory = Memory(8L)
    lib.uniffi_ptr_remote_settings_uniffi_contract_version(memory)
    val scaffolding_contract_version = UniffiFfiSerializerInt.read(UniffiBufferCursor(memory))
    // Any mismatch stops here, before calling into a library built for another contract.
    if (bindings_contract_version != scaffolding_contract_version) {
        throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
    }
}

internal fun <E : Exception> uniffiCheckCallStatus(
    errorHandler: UniffiRustCallStatusErrorHandler<E>,
    status: UniffiRustCallStatus,
) {
    // Statuses are tested in the order success, error, panic; anything else is reported as an
    // unknown code.
    if (status.isSuccess()) {
        return
    } else if (status.isError()) {
        // The caller's handler turns the error buffer into its own exception type.
        throw errorHandler.lift(status.errorBuf)
    } else if (status.isPanic()) {
        // A panic may carry its message in the error buffer; an empty buffer means none was sent.
        if (status.errorBuf.len > 0) {
            throw InternalException(FfiConverterString.lift(status.errorBuf))
        } else {
            throw InternalException("Rust panic")
        }
    } else {
        throw InternalException("Unknown rust call status: $status.code")
    }
}

// Helpers for calling Rust
private inline fun <T> uniffiRun(block: () -> T): T = block()

inline fun <T : Disposable?, R> T.use(block: (T) -> R): R {
    try {
        return block(this)
    } finally {
        try {
            // Exceptions from destroy() are dropped so they never replace the block's result or
            // its own exception.
            if (this != null) this.destroy()
        } catch (e: Throwable) {
            // swallow
        }
    }
}
