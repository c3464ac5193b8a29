/*
 * Wraps a native remote-settings service object behind a Long handle and forwards each Kotlin
 * method to a native function through a JNA Memory block. Each call writes its arguments with
 * UniffiBufferCursor, invokes the native entry point, then reads a call status and the result from
 * the start of the same block, so the block is sized for whichever layout is larger. Calls run
 * inside preventHandleFree, which raises a shared call counter so that destroy() or close() cannot
 * free the native object mid-call. The native object is released through the registered clean
 * action once that counter reaches zero.
 */
package mozilla.appservices.remotesettings

import com.sun.jna.Memory
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.max

open class RemoteSettingsService :
    Disposable,
    AutoCloseable,
    RemoteSettingsServiceInterface {
    /**
     * Adopts an existing native handle and registers UniffiCleanAction for it with the shared
     * cleaner; destroy() later triggers that action through cleanable.
     */
    constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    /**
     * Holds no native object: handle 0 and no cleanable, so destroy() frees nothing and
     * uniffiCloneHandle() throws.
     */
    constructor(noHandle: NoHandle) {
        this.handle = 0L
        this.cleanable = null
    }

    // Arguments are written one after another into a shared buffer; once the native call
    // returns, the call status and the new handle are read back from its start.
    constructor(storageDir: String, config: RemoteSettingsConfig2) : this(
        UniffiWithHandle,
        run {
            // The block carries the storage directory and config buffers in, then the status and
            // the new handle out, so it must fit the larger of the two layouts.
            val memory = Memory(
                max(
                    UniffiFfiSerializerRustBuffer.size() + UniffiFfiSerializerRustBuffer.size(),
                    UniffiFfiSerializerLong.size() + UniffiFfiSerializerUniffiRustCallStatus.size(),
                ),
            )
            val argumentCursor = UniffiBufferCursor(memory)
            UniffiFfiSerializerRustBuffer.write(argumentCursor, FfiConverterString.lower(storageDir))
            UniffiFfiSerializerRustBuffer.write(argumentCursor, FfiConverterTypeRemoteSettingsConfig2.lower(config))
            UniffiLib.uniffi_ptr_remote_settings_fn_constructor_remotesettingsservice_new(memory)
            val resultCursor = UniffiBufferCursor(memory)
            val status = UniffiFfiSerializerUniffiRustCallStatus.read(resultCursor)
            // Throws on any non-success status before the handle is read, so no wrapper is built
            // from a failed construction.
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            UniffiFfiSerializerLong.read(resultCursor)
        },
    )

    /**
     * Lets the wrapper's own reference be released once, however many times destroy() or close()
     * are called.
     */
    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts at 1 for the wrapper's own reference; each call inside preventHandleFree adds one
     * while it runs, and the native object is freed when the count drops to 0.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    protected val handle: Long
    protected val cleanable: UniffiCleaner.Cleanable?

    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Example: with one call in flight the counter is 2, so destroy() drops it to 1
                // and skips this; the call's own decrement to 0 later runs the clean action.
                cleanable?.clean()
            }
        }
    }

    /**
     * Delegates to destroy(), so close() shares its once-only release and the service works with
     * Kotlin's use on AutoCloseable.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    // Keeps the native object alive while block runs; the last release frees it.
    internal inline fun <R> preventHandleFree(block: () -> R): R {
        while (true) {
            val c = callCounter.get()
            // A count of 0 means the last reference is gone and the native object may already be
            // freed, so no new call may start.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuses rather than wrapping to a negative count, which would break the zero test
            // that decides when to free.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            // Note: this is done atomically, so it can't be the case that the other thread has
            // called `destroy()` after we checked it above for zero.
            if (callCounter.compareAndSet(c, c + 1L)) {
                break
            }
        }
        try {
            return block()
        } finally {
            // This decrement always matches the increment we performed above.
            if (callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    // Returns a new native reference to the same object, for passing to code that takes
    // ownership of it.
    fun uniffiCloneHandle(): Long {
        if (this.handle == 0L) {
            throw InternalException("uniffiCloneHandle() called on NoHandle object")
        }
        // One 8-byte block carries the handle in and the cloned handle back out.
        val memory = Memory(8L)
        val buf = UniffiBufferCursor(memory)
        UniffiFfiSerializerHandle.write(buf, this.handle)
        UniffiLib.uniffi_ptr_remote_settings_fn_clone_remotesettingsservice(memory)
        return UniffiFfiSerializerHandle.read(UniffiBufferCursor(memory))
    }

    /**
     * The native call returns a Long for the new client, which
     * FfiConverterTypeRemoteSettingsClient lifts into a Kotlin object after preventHandleFree has
     * released this call's count.
     */
    override fun makeClient(collectionName: String): RemoteSettingsClient =
        FfiConverterTypeRemoteSettingsClient.lift(
            preventHandleFree {
                val memory = Memory(
                    max(
                        UniffiFfiSerializerLong.size() + UniffiFfiSerializerRustBuffer.size(),
                        UniffiFfiSerializerLong.size() + UniffiFfiSerializerUniffiRustCallStatus.size(),
                    ),
                )
                val argumentCursor = UniffiBufferCursor(memory)
                UniffiFfiSerializerLong.write(argumentCursor, FfiConverterTypeRemoteSettingsService.lower(this))
                UniffiFfiSerializerRustBuffer.write(argumentCursor, FfiConverterString.lower(collectionName))
                UniffiLib.uniffi_ptr_remote_settings_fn_method_remotesettingsservice_make_client(memory)
                val resultCursor = UniffiBufferCursor(memory)
                val status = UniffiFfiSerializerUniffiRustCallStatus.read(resultCursor)
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                UniffiFfiSerializerLong.read(resultCursor)
            },
        )

    /**
     * Error statuses here are decoded by RemoteSettingsException.ErrorHandler, so failures surface
     * as RemoteSettingsException; a panic still becomes InternalException in
     * uniffiCheckCallStatus.
     */
    @Throws(RemoteSettingsException::class)
    override fun sync(): List<String> =
        FfiConverterSequenceString.lift(
            preventHandleFree {
                // Only the receiver goes in, but a status and a buffer come out, so the block is
                // sized for the larger output side.
                val memory = Memory(
                    max(
                        UniffiFfiSerializerLong.size(),
                        UniffiFfiSerializerRustBuffer.size() + UniffiFfiSerializerUniffiRustCallStatus.size(),
                    ),
                )
                UniffiFfiSerializerLong.write(UniffiBufferCursor(memory), FfiConverterTypeRemoteSettingsService.lower(this))
                UniffiLib.uniffi_ptr_remote_settings_fn_method_remotesettingsservice_sync(memory)
                val resultCursor = UniffiBufferCursor(memory)
                val status = UniffiFfiSerializerUniffiRustCallStatus.read(resultCursor)
                uniffiCheckCallStatus(RemoteSettingsException.ErrorHandler, status)
                // The raw buffer is decoded into a list of strings by FfiConverterSequenceString
                // after the guarded block returns.
                UniffiFfiSerializerRustBuffer.read(resultCursor)
            },
        )

    @Throws(RemoteSettingsException::class)
    override fun updateConfig(config: RemoteSettingsConfig2) {
        preventHandleFree {
            // Only a status comes back, so the output side needs room for the status alone.
            val memory = Memory(
                max(
                    UniffiFfiSerializerLong.size() + UniffiFfiSerializerRustBuffer.size(),
                    UniffiFfiSerializerUniffiRustCallStatus.size(),
                ),
            )
            val argumentCursor = UniffiBufferCursor(memory)
            UniffiFfiSerializerLong.write(argumentCursor, FfiConverterTypeRemoteSettingsService.lower(this))
            UniffiFfiSerializerRustBuffer.write(argumentCursor, FfiConverterTypeRemoteSettingsConfig2.lower(config))
            UniffiLib.uniffi_ptr_remote_settings_fn_method_remotesettingsservice_update_config(memory)
            val status = UniffiFfiSerializerUniffiRustCallStatus.read(UniffiBufferCursor(memory))
            uniffiCheckCallStatus(RemoteSettingsException.ErrorHandler, status)
        }
    }

    override fun clientUrl(): String =
        FfiConverterString.lift(
            preventHandleFree {
                val memory = Memory(
                    max(
                        UniffiFfiSerializerLong.size(),
                        UniffiFfiSerializerRustBuffer.size() + UniffiFfiSerializerUniffiRustCallStatus.size(),
                    ),
                )
                UniffiFfiSerializerLong.write(UniffiBufferCursor(memory), FfiConverterTypeRemoteSettingsService.lower(this))
                UniffiLib.uniffi_ptr_remote_settings_fn_method_remotesettingsservice_client_url(memory)
                val resultCursor = UniffiBufferCursor(memory)
                val status = UniffiFfiSerializerUniffiRustCallStatus.read(resultCursor)
                // Unlike sync and updateConfig, errors here go through
                // UniffiNullRustCallStatusErrorHandler.
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                UniffiFfiSerializerRustBuffer.read(resultCursor)
            },
        )

    // Frees the native object once the cleaner runs.
    private class UniffiCleanAction(private val handle: Long) : Runnable {
        override fun run() {
            // A zero handle refers to no native object, so there is nothing to free.
            if (handle == 0L) {
                return
            }
            val memory = Memory(8L)
            val buf = UniffiBufferCursor(memory)
            UniffiFfiSerializerHandle.write(buf, handle)
            UniffiLib.uniffi_ptr_remote_settings_fn_free_remotesettingsservice(memory)
        }
    }

    companion object
}
