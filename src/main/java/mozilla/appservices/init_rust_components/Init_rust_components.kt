/*
 * Sets up and drives calls into the native library. findLibraryName picks the library from a
 * system property override, else a fixed default. uniffiCheckContractApiVersion compares the
 * bindings' contract version with the one the library reports. initialize makes one native call,
 * reads its status record back from a scratch buffer, and has uniffiCheckCallStatus turn an error
 * or panic status into an exception. The `use` extension runs a block and then destroys the
 * receiver.
 */
package mozilla.appservices.init_rust_components

import com.sun.jna.Memory

@Synchronized
internal fun findLibraryName(componentName: String): String {
    val libOverride = System.getProperty("uniffi.component.$componentName.libraryOverride")
    if (libOverride != null) {
        return libOverride
    }
    return "megazord"
}

private inline fun <T> uniffiRun(block: () -> T): T = block()

/**
 * The receiver is destroyed even when the block throws, and a null receiver is skipped; any
 * exception from destroy is swallowed, so it never replaces the block's result or exception.
 */
public inline fun <T : Disposable?, R> T.use(block: (T) -> R): R =
    try {
        block(this)
    } finally {
        try {
            @Suppress("NAME_SHADOWING") var self = this
            self?.destroy()
        } catch (e: Throwable) {
            // swallow
        }
    }

const val UNIFFI_CALL_SUCCESS: Byte = 0
const val UNIFFI_CALL_ERROR: Byte = 1
const val UNIFFI_CALL_UNEXPECTED_ERROR: Byte = 2

private const val UNIFFI_HANDLEMAP_INITIAL = 1L
private const val UNIFFI_HANDLEMAP_DELTA = 2L

private fun <E : Exception> uniffiCheckCallStatus(
    errorHandler: UniffiRustCallStatusErrorHandler<E>,
    status: UniffiRustCallStatus
    ) {
    when {
        status.isSuccess() -> {}
        status.isError() -> {
            throw errorHandler.lift(status.errorBuf)
        }
        status.isPanic() -> {
            // A panic with a non-empty error buffer carries a message, which is lifted as a string
            // and the buffer freed; otherwise a generic message is used.
            if (status.errorBuf.len > 0) {
                throw InternalException(FfiConverterString.lift(status.errorBuf))
            } else {
                throw InternalException("Rust panic")
            }
        }
        else -> {
            throw InternalException("Unknown rust call status: ${status}.code")
        }
    }
}

internal fun uniffiCheckContractApiVersion(lib: IntegrityCheckingUniffiLib) {
    // Get the bindings contract version from our ComponentInterface
    val bindingsContractVersion = 30
    // Get the scaffolding contract version by calling the into the dylib
    val scaffoldingContractVersion = {
        val buffer = Memory(8)
        lib.uniffi_ptr_init_rust_components_uniffi_contract_version(buffer)
        val cursor = UniffiBufferCursor(buffer)
        UniffiFfiSerializerInt.read(cursor).toInt()
    }();
    if (bindingsContractVersion != scaffoldingContractVersion) {
        throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
    }
}

@Suppress("UNUSED_VALUE")
fun uniffiEnsureInitialized() {
    IntegrityCheckingUniffiLib;
    UniffiLib;
}

fun initialize() {
    {
        val buffer = Memory(UniffiFfiSerializerUniffiRustCallStatus.size())
        UniffiLib.uniffi_ptr_init_rust_components_fn_func_initialize(buffer)
        val status = UniffiFfiSerializerUniffiRustCallStatus.read(UniffiBufferCursor(buffer))
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
    }();
}
