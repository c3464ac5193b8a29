/*
 * Wraps a native remote-settings client handle so Kotlin can call it. Each method writes the
 * handle and its lowered arguments into one JNA `Memory` block and calls the matching exported
 * native function. It then reads a call status from the start of the same block, checks it, and
 * lifts the returned buffer into Kotlin types. `callCounter` and `preventHandleFree` keep the
 * handle alive during calls, and `destroy` gives up the owner's count. Whichever decrement reaches
 * zero runs the registered cleanable, and `UniffiCleanAction` uses it to free the handle natively.
 */
package mozilla.appservices.remotesettings

import com.sun.jna.Memory

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

public open class RemoteSettingsClient: Disposable, AutoCloseable, RemoteSettingsClientInterface
{

    // Registers a clean action that holds only the handle value, not this object, so the cleaner
    // can still free the handle once the wrapper becomes unreachable.
    @Suppress("UNUSED_PARAMETER")
    /**
     * @suppress
     */
    constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    /**
     * @suppress
     */
    constructor(noHandle: NoHandle) {
        // A zero handle with no cleanable means `destroy` and the clean action never free
        // anything, and `uniffiCloneHandle` throws.
        this.handle = 0
        this.cleanable = null
    }

    protected val handle: Long
    protected val cleanable: UniffiCleaner.Cleanable?

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    // Starts at 1 for the owner's reference, which `destroy` releases; each in-flight call adds
    // one more, and zero means the handle has been freed.
    private val callCounter: AtomicLong = AtomicLong(1L)

    /**
     * @suppress
     */
    fun uniffiCloneHandle(): Long {
        // A zero handle only comes from the `NoHandle` constructor, so there is no native object
        // to clone.
        if (this.handle == 0L) {
            throw InternalException("uniffiCloneHandle() called on NoHandle object")
        }
        // The 8-byte block carries the handle in and the clone out: whatever the native call
        // leaves at offset 0 is read back with a fresh cursor and returned.
        val memory = Memory(8L)
        val cursor = UniffiBufferCursor(memory)
        UniffiFfiSerializerHandle.write(cursor, this.handle)
        UniffiLib.uniffi_ptr_remote_settings_fn_clone_remotesettingsclient(memory)
        return UniffiFfiSerializerHandle.read(UniffiBufferCursor(memory))
    }


    companion object {
    }
    override fun `collectionName`(): String =
        FfiConverterString.lift(
    preventHandleFree {
        // Arguments and results share the same buffer
        val memory = Memory(maxOf(UniffiFfiSerializerLong.size(),
            UniffiFfiSerializerRustBuffer.size() + UniffiFfiSerializerUniffiRustCallStatus.size()))
        // Only the handle is written; the block is sized for the larger of this argument and the
        // status-plus-buffer result.
        UniffiFfiSerializerLong.write(UniffiBufferCursor(memory), FfiConverterTypeRemoteSettingsClient.lower(this))
        // Call the method
        UniffiLib.uniffi_ptr_remote_settings_fn_method_remotesettingsclient_collection_name(memory)
        // A fresh cursor starts at offset 0 because the result overwrites the arguments, with the
        // status laid out first and the returned buffer after it.
        val cursor = UniffiBufferCursor(memory)
        val status = UniffiFfiSerializerUniffiRustCallStatus.read(cursor)
        // The null handler is used because this method declares no error type; a failed status
        // raises before the buffer is read.
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        UniffiFfiSerializerRustBuffer.read(cursor)
    }
)
    @Throws(RemoteSettingsException::class)
    override fun `getAttachment`(`record`: RemoteSettingsRecord): ByteArray =
        FfiConverterByteArray.lift(
    preventHandleFree {
        // Arguments are a handle followed by a serialized record, and results are a buffer plus a
        // status, so the block is sized to whichever layout is larger.
        val memory = Memory(maxOf(UniffiFfiSerializerLong.size() + UniffiFfiSerializerRustBuffer.size(),
            UniffiFfiSerializerRustBuffer.size() + UniffiFfiSerializerUniffiRustCallStatus.size()))
        val cursor = UniffiBufferCursor(memory)
        UniffiFfiSerializerLong.write(cursor, FfiConverterTypeRemoteSettingsClient.lower(this))
        // The record goes right after the handle; this order must match the native function's
        // argument layout.
        UniffiFfiSerializerRustBuffer.write(cursor, FfiConverterTypeRemoteSettingsRecord.lower(`record`))
        // Call the method
        UniffiLib.uniffi_ptr_remote_settings_fn_method_remotesettingsclient_get_attachment(memory)
        val resultCursor = UniffiBufferCursor(memory)
        val status = UniffiFfiSerializerUniffiRustCallStatus.read(resultCursor)
        // Failures are turned into `RemoteSettingsException`, which matches the `@Throws`
        // declaration above.
        uniffiCheckCallStatus(RemoteSettingsException.ErrorHandler, status)
        UniffiFfiSerializerRustBuffer.read(resultCursor)
    }
)
    override fun `getRecords`(
        `syncIfEmpty`: Boolean,
    ): List<RemoteSettingsRecord>? =
        FfiConverterOptionalSequenceTypeRemoteSettingsRecord.lift(
    preventHandleFree {
        val memory = Memory(maxOf(UniffiFfiSerializerLong.size() + UniffiFfiSerializerByte.size(),
            UniffiFfiSerializerRustBuffer.size() + UniffiFfiSerializerUniffiRustCallStatus.size()))
        val cursor = UniffiBufferCursor(memory)
        UniffiFfiSerializerLong.write(cursor, FfiConverterTypeRemoteSettingsClient.lower(this))
        // The boolean is lowered to a single byte placed after the handle.
        UniffiFfiSerializerByte.write(cursor, FfiConverterBoolean.lower(`syncIfEmpty`))
        // Call the method
        UniffiLib.uniffi_ptr_remote_settings_fn_method_remotesettingsclient_get_records(memory)
        val resultCursor = UniffiBufferCursor(memory)
        val status = UniffiFfiSerializerUniffiRustCallStatus.read(resultCursor)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        // The raw buffer is handed to the optional-list converter, which can produce null rather
        // than a list.
        UniffiFfiSerializerRustBuffer.read(resultCursor)
    }
)
    override fun `getRecordsMap`(
        `syncIfEmpty`: Boolean,
    ): Map<String, RemoteSettingsRecord>? =
        FfiConverterOptionalMapStringTypeRemoteSettingsRecord.lift(
    preventHandleFree {
        val memory = Memory(maxOf(UniffiFfiSerializerLong.size() + UniffiFfiSerializerByte.size(),
            UniffiFfiSerializerRustBuffer.size() + UniffiFfiSerializerUniffiRustCallStatus.size()))
        val cursor = UniffiBufferCursor(memory)
        UniffiFfiSerializerLong.write(cursor, FfiConverterTypeRemoteSettingsClient.lower(this))
        UniffiFfiSerializerByte.write(cursor, FfiConverterBoolean.lower(`syncIfEmpty`))
        // Call the method
        UniffiLib.uniffi_ptr_remote_settings_fn_method_remotesettingsclient_get_records_map(memory)
        val resultCursor = UniffiBufferCursor(memory)
        val status = UniffiFfiSerializerUniffiRustCallStatus.read(resultCursor)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        // Same layout as `getRecords`, but the buffer is lifted into an optional map instead of a
        // list.
        UniffiFfiSerializerRustBuffer.read(resultCursor)
    }
)
    @Throws(RemoteSettingsException::class)
    override fun `resetStorage`() {
    preventHandleFree {
        // Nothing is returned, so the block only has to fit the handle going in or the status
        // coming out.
        val memory = Memory(maxOf(UniffiFfiSerializerLong.size(), UniffiFfiSerializerUniffiRustCallStatus.size()))
        UniffiFfiSerializerLong.write(UniffiBufferCursor(memory), FfiConverterTypeRemoteSettingsClient.lower(this))
        // Call the method
        UniffiLib.uniffi_ptr_remote_settings_fn_method_remotesettingsclient_reset_storage(memory)
        val status = UniffiFfiSerializerUniffiRustCallStatus.read(UniffiBufferCursor(memory))
        uniffiCheckCallStatus(RemoteSettingsException.ErrorHandler, status)
    }
    }
    
    override fun `shutdown`() {
    preventHandleFree {
        val memory = Memory(maxOf(UniffiFfiSerializerLong.size(), UniffiFfiSerializerUniffiRustCallStatus.size()))
        UniffiFfiSerializerLong.write(UniffiBufferCursor(memory), FfiConverterTypeRemoteSettingsClient.lower(this))
        // Call the method
        UniffiLib.uniffi_ptr_remote_settings_fn_method_remotesettingsclient_shutdown(memory)
        val status = UniffiFfiSerializerUniffiRustCallStatus.read(UniffiBufferCursor(memory))
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
    }
    }
    
    @Throws(RemoteSettingsException::class)
    override fun `sync`() {
    preventHandleFree {
        val memory = Memory(maxOf(UniffiFfiSerializerLong.size(), UniffiFfiSerializerUniffiRustCallStatus.size()))
        UniffiFfiSerializerLong.write(UniffiBufferCursor(memory), FfiConverterTypeRemoteSettingsClient.lower(this))
        // Call the method
        UniffiLib.uniffi_ptr_remote_settings_fn_method_remotesettingsclient_sync(memory)
        val status = UniffiFfiSerializerUniffiRustCallStatus.read(UniffiBufferCursor(memory))
        uniffiCheckCallStatus(RemoteSettingsException.ErrorHandler, status)
    }
    }
    

    // If calls are in flight when this runs, the counter stays above zero, and the last call's
    // `finally` performs the clean instead.
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    // Delegates to `destroy`, so closing twice or closing after `destroy` has no further effect.
    @Synchronized
    override fun close() {
        this.destroy()
    }

    // Example: the counter starts at 1, and a call raises it to 2. If `destroy` runs during the
    // call, it drops to 1, and the call's `finally` brings it to 0 and frees the handle. A later
    // call sees 0 and throws.
    internal inline fun <R> preventHandleFree(block: () -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Stops the increment from wrapping to a negative count, which would break the zero
            // test.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            return block()
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    // Holds only the handle value, so running it never needs the wrapper object.
    private class UniffiCleanAction(private val handle: Long) : Runnable {
        override fun run() {
            // A zero handle means the wrapper was built with `NoHandle`, so there is nothing
            // native to free.
            if (handle == 0.toLong()) {
                // Fake object created with `NoHandle`, don't try to free.
                return
            }
            // The free function takes its argument through memory, like the other calls, so the
            // handle is written into an 8-byte block first.
            val memory = Memory(8L)
            val cursor = UniffiBufferCursor(memory)
            UniffiFfiSerializerHandle.write(cursor, handle)
            UniffiLib.uniffi_ptr_remote_settings_fn_free_remotesettingsclient(memory)
        }
    }

}
