package mozilla.appservices.logins

import com.sun.jna.Memory
import com.sun.jna.Pointer

// For each callback method, an object that will be passed to Rust and will arrange for the method to be called.
object uniffiCallbackInterfaceKeyManager {
    internal object `getKey` : UniffiCallbackFunction {
        override fun callback(
            uniffiFfiBuffer: Pointer,
        ) {
            // getKey takes no arguments, so the buffer holds only the handle.
            val argsCursor = UniffiBufferCursor(uniffiFfiBuffer)
            val handle = UniffiFfiSerializerHandle.read(argsCursor)
            val uniffiObj = FfiConverterTypeKeyManager.handleMap.get(handle)
            try {
                val result = try {
                    uniffiObj.`getKey`()
                } catch (e: LoginsApiException) {
                    // The error reply overwrites the buffer from its start with code 1 and the
                    // lowered error.
                    val returnCursor = UniffiBufferCursor(uniffiFfiBuffer)
                    UniffiFfiSerializerUniffiRustCallStatus.write(
                        returnCursor,
                        UniffiRustCallStatus(1, FfiConverterTypeLoginsApiError.lower(e)),
                    )
                    return
                }
                val returnCursor = UniffiBufferCursor(uniffiFfiBuffer)
                // The success status is written before the key bytes.
                UniffiFfiSerializerUniffiRustCallStatus.write(returnCursor, UniffiRustCallStatus.default_())
                UniffiFfiSerializerRustBuffer.write(returnCursor, FfiConverterByteArray.lower(result))
            } catch (e: Exception) {
                // Report a panic with the stack trace, or with an empty buffer if that fails.
                val returnCursor = UniffiBufferCursor(uniffiFfiBuffer)
                // If the stack trace cannot be lowered, code 2 is still sent with an empty buffer.
                try {
                    val message = FfiConverterString.lower(e.stackTraceToString())
                    UniffiFfiSerializerUniffiRustCallStatus.write(returnCursor, UniffiRustCallStatus(2, message))
                } catch (err: Throwable) {
                    UniffiFfiSerializerUniffiRustCallStatus.write(returnCursor, UniffiRustCallStatus(2, RustBuffer.default()))
                }
            }
        }
    }

    internal object `uniffiFree` : UniffiCallbackFunction {
        override fun callback(
            uniffiFfiBuffer: Pointer,
        ) {
            val argsCursor = UniffiBufferCursor(uniffiFfiBuffer)
            val handle = UniffiFfiSerializerHandle.read(argsCursor)
            // Rust calls this when it releases its handle, dropping the entry from the map.
            FfiConverterTypeKeyManager.handleMap.remove(handle)
        }
    }

    internal object `uniffiClone` : UniffiCallbackFunction {
        @Throws(InternalException::class)
        override fun callback(
            uniffiFfiBuffer: Pointer,
        ) {
            val argsCursor = UniffiBufferCursor(uniffiFfiBuffer)
            val handle = UniffiFfiSerializerHandle.read(argsCursor)
            // The cloned handle is written back over the original at the buffer's start.
            val cloned = FfiConverterTypeKeyManager.handleMap.clone(handle)
            UniffiFfiSerializerHandle.write(UniffiBufferCursor(uniffiFfiBuffer), cloned)
        }
    }

    // Holds the callback table so it is not collected while the Rust side can reach it.
    private var uniffiVtableMemory: Memory? = null

    internal fun register(lib: UniffiLib) {
        // The vtable is the callback pointers in order: free, clone, then the interface methods.
        val vtable = Memory((UniffiFfiSerializerCallback.size() * 3).toLong())
        val cursor = UniffiBufferCursor(vtable)
        UniffiFfiSerializerCallback.write(cursor, `uniffiFree`)
        UniffiFfiSerializerCallback.write(cursor, `uniffiClone`)
        UniffiFfiSerializerCallback.write(cursor, `getKey`)
        uniffiVtableMemory = vtable
        lib.uniffi_ptr_logins_fn_init_callback_vtable_keymanager(vtable)
    }
}
