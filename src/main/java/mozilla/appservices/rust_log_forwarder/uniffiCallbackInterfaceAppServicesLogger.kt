/*
 * Builds a table of three native callback pointers (free, clone and log) in JNA memory and passes
 * it to the Rust library, so that Rust can call back into Kotlin logger objects. Each callback
 * gets a pointer to a shared argument buffer, reads its handle first, and looks up the Kotlin
 * object in FfiConverterTypeAppServicesLogger.handleMap. Clone and log write their results back
 * into that same buffer from offset 0, after all arguments have been read. Register has to run
 * before Rust can call any of these entries.
 */
package mozilla.appservices.rust_log_forwarder

import com.sun.jna.Memory
import com.sun.jna.Pointer

internal object uniffiCallbackInterfaceAppServicesLogger {
    // Holds the callback table so it is not collected while the Rust side can reach it.
    private var uniffiVtableMemory: Memory? = null

    // Register the callback with the Rust side.
    internal fun register(lib: UniffiLib) =
        run {
            // The table holds three 8-byte slots, 24 bytes in all, written in the order free,
            // clone, log. Changing the order of the writes changes which function ends up in each
            // slot.
            val methods =
                run {
                    val ffiSerializer = UniffiFfiSerializerCallback
                    val uniffiCallbackBuf =
                        Memory(
                            ffiSerializer.size() * 3,
                        )
                    val uniffiBufferCursor = UniffiBufferCursor(uniffiCallbackBuf, 0)
                    ffiSerializer.write(
                        uniffiBufferCursor,
                        uniffiFree,
                    )
                    ffiSerializer.write(
                        uniffiBufferCursor,
                        uniffiClone,
                    )
                    ffiSerializer.write(
                        uniffiBufferCursor,
                        log,
                    )
                    uniffiCallbackBuf
                }

            uniffiVtableMemory = methods
            lib.uniffi_ptr_rust_log_forwarder_fn_init_callback_vtable_appserviceslogger(
                methods,
            )
        }

    object uniffiFree : UniffiCallbackFunction {
        override fun callback(uniffiFfiBuffer: Pointer) {
            val uniffiBufferCursor = UniffiBufferCursor(uniffiFfiBuffer)
            val uniffiHandle =
                UniffiFfiSerializerHandle
                    .read(uniffiBufferCursor)
            FfiConverterTypeAppServicesLogger.handleMap.remove(uniffiHandle)
        }
    }

    object uniffiClone : UniffiCallbackFunction {
        override fun callback(uniffiFfiBuffer: Pointer) {
            val uniffiBufferCursor = UniffiBufferCursor(uniffiFfiBuffer)
            val uniffiHandle =
                UniffiFfiSerializerHandle
                    .read(uniffiBufferCursor)
            // A new cursor at offset 0 writes the cloned handle over the input handle, so the new
            // handle goes back in the same slot the old one came in.
            UniffiFfiSerializerHandle.write(
                UniffiBufferCursor(uniffiFfiBuffer),
                FfiConverterTypeAppServicesLogger.handleMap.clone(uniffiHandle),
            )
        }
    }

    object log : UniffiCallbackFunction {
        override fun callback(uniffiFfiBuffer: Pointer) {
            val uniffiBufferCursor = UniffiBufferCursor(uniffiFfiBuffer)
            val uniffiHandle =
                UniffiFfiSerializerHandle
                    .read(uniffiBufferCursor)
            val uniffiRecord =
                UniffiFfiSerializerRustBuffer
                    .read(uniffiBufferCursor)
            val uniffiObj = FfiConverterTypeAppServicesLogger.handleMap.get(uniffiHandle)
            val uniffiReturnValue: Unit
            try {
                uniffiReturnValue =
                    uniffiObj.`log`(
                        FfiConverterTypeRecord.lift(uniffiRecord),
                    )
                // The status is written only after log returns, as code 0 with an empty
                // RustBuffer. Its 8 plus 24 bytes exactly cover the handle and record slots that
                // were already read.
                val writeBufferCursor = UniffiBufferCursor(uniffiFfiBuffer)
                UniffiFfiSerializerUniffiRustCallStatus.write(
                    writeBufferCursor,
                    UniffiRustCallStatus.default(),
                )
            } catch (e: Exception) {
                // Any Exception is reported as code 2, carrying the stack trace as a lowered
                // string, written over the arguments from offset 0.
                val writeBufferCursor = UniffiBufferCursor(uniffiFfiBuffer)
                try {
                    UniffiFfiSerializerUniffiRustCallStatus.write(
                        writeBufferCursor,
                        UniffiRustCallStatus(
                            2,
                            FfiConverterString.lower(e.stackTraceToString()),
                        ),
                    )
                } catch (_: Throwable) {
                    // If lowering the stack trace itself throws, a status with code 2 and an empty
                    // buffer is still written, so the buffer still holds a status.
                    UniffiFfiSerializerUniffiRustCallStatus.write(
                        writeBufferCursor,
                        UniffiRustCallStatus(
                            2,
                            RustBuffer.default(),
                        ),
                    )
                }
                return
            }
        }
    }
}
