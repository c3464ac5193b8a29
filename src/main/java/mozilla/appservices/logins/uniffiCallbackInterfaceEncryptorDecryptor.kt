/*
 * Builds a table of callback functions that lets Rust call a Kotlin EncryptorDecryptor. Rust
 * refers to each Kotlin object by a handle that indexes
 * FfiConverterTypeEncryptorDecryptor.handleMap. Each callback reads its arguments from the shared
 * FFI buffer, starting with that handle, and then writes its status and result back into the same
 * buffer. uniffiFree and uniffiClone let Rust end its hold on a handle or obtain a new one.
 * register must run before Rust can call any of these functions.
 */
package mozilla.appservices.logins

import com.sun.jna.Memory
import com.sun.jna.Pointer

// For each callback method, an object that will be passed to Rust and will arrange for the method to be called.
object uniffiCallbackInterfaceEncryptorDecryptor {
    /**
     * Arguments are the handle and then a RustBuffer holding the ciphertext bytes.
     */
    internal object `decrypt` : UniffiCallbackFunction {
        override fun callback(
            uniffiFfiBuffer: Pointer,
        ) {
            val argsCursor = UniffiBufferCursor(uniffiFfiBuffer)
            val handle = UniffiFfiSerializerHandle.read(argsCursor)
            val argBuf = UniffiFfiSerializerRustBuffer.read(argsCursor)
            // Finds the Kotlin implementation that was stored under the handle Rust passed in.
            val uniffiObj = FfiConverterTypeEncryptorDecryptor.handleMap.get(handle)
            try {
                // The inner try maps a LoginsApiException to status 1; any other Exception reaches
                // the outer catch and becomes status 2.
                val result = try {
                    uniffiObj.`decrypt`(FfiConverterByteArray.lift(argBuf))
                } catch (e: LoginsApiException) {
                    // A new cursor starts again at the beginning of the buffer, so the reply
                    // overwrites the arguments, which were already read.
                    val returnCursor = UniffiBufferCursor(uniffiFfiBuffer)
                    UniffiFfiSerializerUniffiRustCallStatus.write(
                        returnCursor,
                        UniffiRustCallStatus(1, FfiConverterTypeLoginsApiError.lower(e)),
                    )
                    // Returning here skips the success write below, so the reply holds only the
                    // error status and the lowered error.
                    return
                }
                val returnCursor = UniffiBufferCursor(uniffiFfiBuffer)
                UniffiFfiSerializerUniffiRustCallStatus.write(returnCursor, UniffiRustCallStatus.default_())
                // The result bytes are written directly after the status, which is the layout Rust
                // reads on success.
                UniffiFfiSerializerRustBuffer.write(returnCursor, FfiConverterByteArray.lower(result))
            } catch (e: Exception) {
                // Report a panic with the stack trace, or with an empty buffer if that fails.
                val returnCursor = UniffiBufferCursor(uniffiFfiBuffer)
                try {
                    // The full stack trace is sent as the panic message; if lowering or writing it
                    // throws, the catch below sends an empty buffer instead.
                    val message = FfiConverterString.lower(e.stackTraceToString())
                    UniffiFfiSerializerUniffiRustCallStatus.write(returnCursor, UniffiRustCallStatus(2, message))
                } catch (err: Throwable) {
                    UniffiFfiSerializerUniffiRustCallStatus.write(returnCursor, UniffiRustCallStatus(2, RustBuffer.default()))
                }
            }
        }
    }

    /**
     * Works the same way as decrypt, but passes the bytes to encrypt.
     */
    internal object `encrypt` : UniffiCallbackFunction {
        override fun callback(
            uniffiFfiBuffer: Pointer,
        ) {
            val argsCursor = UniffiBufferCursor(uniffiFfiBuffer)
            val handle = UniffiFfiSerializerHandle.read(argsCursor)
            val argBuf = UniffiFfiSerializerRustBuffer.read(argsCursor)
            val uniffiObj = FfiConverterTypeEncryptorDecryptor.handleMap.get(handle)
            try {
                val result = try {
                    uniffiObj.`encrypt`(FfiConverterByteArray.lift(argBuf))
                } catch (e: LoginsApiException) {
                    val returnCursor = UniffiBufferCursor(uniffiFfiBuffer)
                    UniffiFfiSerializerUniffiRustCallStatus.write(
                        returnCursor,
                        UniffiRustCallStatus(1, FfiConverterTypeLoginsApiError.lower(e)),
                    )
                    return
                }
                val returnCursor = UniffiBufferCursor(uniffiFfiBuffer)
                UniffiFfiSerializerUniffiRustCallStatus.write(returnCursor, UniffiRustCallStatus.default_())
                UniffiFfiSerializerRustBuffer.write(returnCursor, FfiConverterByteArray.lower(result))
            } catch (e: Exception) {
                // Report a panic with the stack trace, or with an empty buffer if that fails.
                val returnCursor = UniffiBufferCursor(uniffiFfiBuffer)
                try {
                    val message = FfiConverterString.lower(e.stackTraceToString())
                    UniffiFfiSerializerUniffiRustCallStatus.write(returnCursor, UniffiRustCallStatus(2, message))
                } catch (err: Throwable) {
                    UniffiFfiSerializerUniffiRustCallStatus.write(returnCursor, UniffiRustCallStatus(2, RustBuffer.default()))
                }
            }
        }
    }

    internal object uniffiFree : UniffiCallbackFunction {
        override fun callback(
            uniffiFfiBuffer: Pointer,
        ) {
            val argsCursor = UniffiBufferCursor(uniffiFfiBuffer)
            val handle = UniffiFfiSerializerHandle.read(argsCursor)
            // Called when Rust releases its reference, so that the map stops holding the Kotlin
            // object.
            FfiConverterTypeEncryptorDecryptor.handleMap.remove(handle)
        }
    }

    internal object uniffiClone : UniffiCallbackFunction {
        @Throws(InternalException::class)
        override fun callback(
            uniffiFfiBuffer: Pointer,
        ) {
            val argsCursor = UniffiBufferCursor(uniffiFfiBuffer)
            val handle = UniffiFfiSerializerHandle.read(argsCursor)
            // The new handle overwrites the argument handle at the start of the buffer, where Rust
            // reads the result.
            val cloned = FfiConverterTypeEncryptorDecryptor.handleMap.clone(handle)
            UniffiFfiSerializerHandle.write(UniffiBufferCursor(uniffiFfiBuffer), cloned)
        }
    }

    // Holds the callback table so it is not collected while the Rust side can reach it.
    private var uniffiVtableMemory: Memory? = null

    internal fun register(lib: UniffiLib) {
        // The vtable is the callback pointers in order: free, clone, then the interface methods.
        val vtable = Memory((UniffiFfiSerializerCallback.size() * 4).toLong())
        val cursor = UniffiBufferCursor(vtable)
        UniffiFfiSerializerCallback.write(cursor, uniffiFree)
        UniffiFfiSerializerCallback.write(cursor, uniffiClone)
        UniffiFfiSerializerCallback.write(cursor, `decrypt`)
        UniffiFfiSerializerCallback.write(cursor, `encrypt`)
        // The table is stored in the field before Rust sees it, so it stays reachable from the
        // first call on.
        uniffiVtableMemory = vtable
        // Passes the table to the library, after which Rust may invoke any of the four callbacks.
        lib.uniffi_ptr_logins_fn_init_callback_vtable_encryptordecryptor(vtable)
    }
}
