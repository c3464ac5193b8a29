/*
 * Supplies the Kotlin side of the EventSink callback table. Each callback gets one FFI buffer
 * pointer, reads its arguments from it and writes any result back into that buffer at offset 0.
 * register writes the free, clone and onEvent function pointers in that order into native memory
 * and passes the memory to the library, so the write order sets the table layout. Each callback
 * finds its Kotlin object through a handle in FfiConverterTypeEventSink.handleMap.
 */
package mozilla.appservices.tracing

import com.sun.jna.Memory
import com.sun.jna.Pointer

// Callback vtable for EventSink: free, clone and onEvent
public object uniffiCallbackInterfaceEventSink {
    public object onEvent : UniffiCallbackFunction {
        override fun callback(uniffiFfiBuffer: Pointer) {
            // Read the arguments from the ffiBuffer
            val bufferCursor = UniffiBufferCursor(uniffiFfiBuffer, 0L)
            val kotlinCallbackInterface = UniffiFfiSerializerHandle.read(bufferCursor)
            // The event's RustBuffer takes the three slots after the handle slot.
            val eventSerialized = UniffiFfiSerializerRustBuffer.read(bufferCursor)

            val uniffiObj = FfiConverterTypeEventSink.handleMap.get(kotlinCallbackInterface)
            try {
                // Call the method and write a success status
                uniffiObj.onEvent(
                    FfiConverterTypeTracingEvent.lift(eventSerialized)
                )
                // A new cursor at offset 0 writes the status over the argument area, because the
                // same buffer also carries the result.
                val bufferCursor = UniffiBufferCursor(uniffiFfiBuffer, 0L)
                val value = UniffiRustCallStatus.default()
                UniffiFfiSerializerUniffiRustCallStatus.write(bufferCursor, value)
            } catch (e: Exception) {
                val bufferCursor = UniffiBufferCursor(uniffiFfiBuffer, 0L)
                // A caught exception is reported with code 2 and its stack trace lowered into a
                // RustBuffer. If lowering also fails, an empty default buffer is sent with the
                // same code instead.
                try {
                    val value = UniffiRustCallStatus(
                        2,
                        FfiConverterString.lower(e.stackTraceToString())
                    )

                    UniffiFfiSerializerUniffiRustCallStatus.write(bufferCursor, value)
                } catch (e: Throwable) {
                    val value = UniffiRustCallStatus(
                        2,
                        RustBuffer.default()
                    )

                    UniffiFfiSerializerUniffiRustCallStatus.write(bufferCursor, value)
                }
            }
        }
    }

    public object uniffiClone : UniffiCallbackFunction {
        override fun callback(uniffiFfiBuffer: Pointer) {
            var bufferCursor = UniffiBufferCursor(uniffiFfiBuffer, 0L)
            val kotlinCallbackInterface = UniffiFfiSerializerHandle.read(bufferCursor)
            // The new handle from clone overwrites the original handle in the first slot.
            val clonedKotlinCallbackInterface = FfiConverterTypeEventSink.handleMap.clone(kotlinCallbackInterface)

            bufferCursor = UniffiBufferCursor(uniffiFfiBuffer, 0L)
            UniffiFfiSerializerHandle.write(bufferCursor, clonedKotlinCallbackInterface)
        }
    }

    public object uniffiFree : UniffiCallbackFunction {
        override fun callback(uniffiFfiBuffer: Pointer) {
            var bufferCursor = UniffiBufferCursor(uniffiFfiBuffer, 0L)
            val kotlinCallbackInterface = UniffiFfiSerializerHandle.read(bufferCursor)
            // Free only removes the handle's entry and writes nothing back into the buffer.
            FfiConverterTypeEventSink.handleMap.remove(kotlinCallbackInterface)
        }
    }

    // Holds the callback table so it is not collected while the Rust side can reach it.
    private var uniffiVtableMemory: Memory? = null

    internal fun register(lib: UniffiLib) {
        val size = UniffiFfiSerializerCallback.size()
        // One 8-byte slot for each of the three callbacks.
        val alloc = Memory(size * 3)
        var bufferCursor = UniffiBufferCursor(alloc)

        UniffiFfiSerializerCallback.write(bufferCursor, uniffiFree)
        UniffiFfiSerializerCallback.write(bufferCursor, uniffiClone)
        UniffiFfiSerializerCallback.write(bufferCursor, onEvent)
        uniffiVtableMemory = alloc
        lib.`uniffi_ptr_tracing_support_fn_init_callback_vtable_eventsink`(alloc)
    }
}
