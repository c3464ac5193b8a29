package mozilla.appservices.relay

import com.sun.jna.Memory
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import mozilla.appservices.remotesettings.FfiConverterTypeRemoteSettingsService
import mozilla.appservices.remotesettings.RemoteSettingsService

open class RelayRemoteSettingsClient : Disposable, AutoCloseable, RelayRemoteSettingsClientInterface
{

    // Lowers the service, calls the native constructor and hands the returned handle to the handle
    // constructor. A failed status throws before a cleaner is registered.
    constructor(
        rsService: RemoteSettingsService
    ) : this(UniffiWithHandle, 
        run {
            // The arguments and the returned status/value share the same buffer.
            val uniffiArgs = Memory(Math.max(UniffiFfiSerializerLong.size(), UniffiFfiSerializerLong.size() + UniffiFfiSerializerUniffiRustCallStatus.size()))
            UniffiFfiSerializerLong.write(UniffiBufferCursor(uniffiArgs), FfiConverterTypeRemoteSettingsService.lower(rsService))
            UniffiLib.uniffi_ptr_relay_fn_constructor_relayremotesettingsclient_new(uniffiArgs)
            val returnCursor = UniffiBufferCursor(uniffiArgs)
            // The status is read from offset 0 and the handle from the next slot. Both overwrite
            // the arguments.
            val status = UniffiFfiSerializerUniffiRustCallStatus.read(returnCursor)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            UniffiFfiSerializerLong.read(returnCursor)
        }
    )

    protected val handle: Long
    protected val cleanable: UniffiCleaner.Cleanable?

    constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        // The cleaner frees the native handle once this object becomes unreachable, unless destroy
        // or a finished call has already run it.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    // Handle 0 marks an object with no native counterpart. The clean action skips it and
    // uniffiCloneHandle rejects it.
    constructor(noHandle: NoHandle) {
        this.handle = 0
        this.cleanable = null
    }

    companion object

    private val wasDestroyed = AtomicBoolean(false)
    // Starts at 1 for the owner's reference. Destroy removes that reference and each running call
    // adds one, so the handle is freed only after both are gone.
    private val callCounter = AtomicLong(1)

    override fun destroy() {
        // Only allow a single call to this method.
        // TODO: maybe we should log a warning if called more than once?
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement cannot fail. Owners assumes that the caller has at least one reference.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        this.destroy()
    }

    internal inline fun <R> preventHandleFree(block: () -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                throw kotlin.IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Without this check, c + 1 would wrap to a negative count.
            if (c == Long.MAX_VALUE) {
                throw kotlin.IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            return block()
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // If destroy ran during this call, the last call to finish frees the handle.
                cleanable?.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val handle: Long) : Runnable {
        override fun run() {
            if (handle == 0.toLong()) {
                // Fake object created with `NoHandle`, don't try to free.
                return;
            }
            val uniffiArgs = Memory(8L)
            UniffiFfiSerializerHandle.write(UniffiBufferCursor(uniffiArgs), handle)
            UniffiLib.uniffi_ptr_relay_fn_free_relayremotesettingsclient(uniffiArgs)
        }
    }
    
    override fun shouldShowRelay(`host`: kotlin.String, `domain`: kotlin.String, `showPaidEmailMask`: kotlin.Boolean): kotlin.Boolean {
            return FfiConverterBoolean.lift(
    preventHandleFree {
        // Sized to the larger of the argument layout and the status-plus-byte result, because both
        // use the same buffer.
        val uniffiArgs = Memory(Math.max(UniffiFfiSerializerLong.size() + UniffiFfiSerializerRustBuffer.size() + UniffiFfiSerializerRustBuffer.size() + UniffiFfiSerializerByte.size(), UniffiFfiSerializerByte.size() + UniffiFfiSerializerUniffiRustCallStatus.size()))
        val argCursor = UniffiBufferCursor(uniffiArgs)
        UniffiFfiSerializerLong.write(argCursor, FfiConverterTypeRelayRemoteSettingsClient.lower(this))
        UniffiFfiSerializerRustBuffer.write(argCursor, FfiConverterString.lower(`host`))
        UniffiFfiSerializerRustBuffer.write(argCursor, FfiConverterString.lower(`domain`))
        // The boolean travels as one byte in its own 8-byte slot.
        UniffiFfiSerializerByte.write(argCursor, FfiConverterBoolean.lower(`showPaidEmailMask`))
        UniffiLib.uniffi_ptr_relay_fn_method_relayremotesettingsclient_should_show_relay(uniffiArgs)
        val returnCursor = UniffiBufferCursor(uniffiArgs)
        val status = UniffiFfiSerializerUniffiRustCallStatus.read(returnCursor)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        UniffiFfiSerializerByte.read(returnCursor)
    }
    )
    }
    
    

    
    // Returns the handle produced by the native clone function. This object's own handle is left
    // unchanged.
    fun uniffiCloneHandle(): Long {
        if (handle == 0.toLong()) {
            throw InternalException("uniffiCloneHandle() called on NoHandle object");
        }
        val uniffiArgs = Memory(8L)
        UniffiFfiSerializerHandle.write(UniffiBufferCursor(uniffiArgs), handle)
        // Call the FFI function to do the cloning.
        UniffiLib.uniffi_ptr_relay_fn_clone_relayremotesettingsclient(uniffiArgs)
        // The cloned handle comes back in the same 8 bytes that carried the argument.
        return UniffiFfiSerializerHandle.read(UniffiBufferCursor(uniffiArgs))
    }

    
}
