package mozilla.appservices.logins

import com.sun.jna.Memory
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class KeyManagerImpl: Disposable, AutoCloseable, KeyManager {
	private val wasDestroyed = AtomicBoolean(false)
	/**
	 * Starts at 1 for the object itself. Each running call adds one and destroy() removes the
	 * initial one. Whoever brings it to 0 frees the handle.
	 */
	private val callCounter = AtomicLong(1)
	protected val cleanable: UniffiCleaner.Cleanable?

	protected val handle: Long

	constructor(withHandle: UniffiWithHandle, handle: Long) {
		this.handle = handle
		// The handle is freed after garbage collection even if destroy() or close() is never
		// called.
		this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
	}

	/**
	 * This constructor can be used to instantiate a fake object.
	 * It has no handle and registers no cleanable.
	 */
	@Suppress("UNUSED_PARAMETER")
	constructor(noHandle: NoHandle) {
		this.handle = 0
		this.cleanable = null
	}

	@Synchronized
	override fun close() {
		this.destroy()
	}

	override fun destroy() {
		// Only allow a single call to this method.
		if (this.wasDestroyed.compareAndSet(false, true)) {
			// This decrement always matches the initial count of 1 given at creation time.
			if (this.callCounter.decrementAndGet() == 0L) {
				// Reached here only when no call is in flight. Otherwise the last call to finish
				// frees the handle.
				cleanable?.clean()
			}
		}
	}

	@Throws(LoginsApiException::class) override fun getKey(): ByteArray {
		return FfiConverterByteArray.lift(preventHandleFree {
			// One buffer carries the handle argument in and the call status and result out.
			val memory = Memory(Math.max(UniffiFfiSerializerLong.size(),
				UniffiFfiSerializerRustBuffer.size() + UniffiFfiSerializerUniffiRustCallStatus.size()))
			UniffiFfiSerializerLong.write(UniffiBufferCursor(memory), FfiConverterTypeKeyManager.lower(this))
			UniffiLib.uniffi_ptr_logins_fn_method_keymanager_get_key(memory)
			val cursor = UniffiBufferCursor(memory)
			// The status is read before the result, so an error is raised before the result buffer
			// is lifted.
			val status = UniffiFfiSerializerUniffiRustCallStatus.read(cursor)
			uniffiCheckCallStatus(LoginsApiException.ErrorHandler, status)
			UniffiFfiSerializerRustBuffer.read(cursor)
		})
	}

	internal inline fun <R> preventHandleFree(block: () -> R): R {
		// Check and increment the call counter, to keep the object alive.
		// This needs a compare-and-set retry loop in case of concurrent updates.
		do {
			val c = this.callCounter.get()
			if (c == 0L) {
				throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
			}
			// Stops c + 1 from wrapping to a negative count.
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
				// Frees the handle if destroy() ran while this call was in flight.
				cleanable?.clean()
			}
		}
	}

	// A nested (not inner) class, so the clean action holds no reference to the object being cleaned.
	private class UniffiCleanAction(private val handle: Long) : Runnable {
		override fun run() {
			if (handle == 0L) {
				// Fake object created with `NoHandle`, don't try to free.
				return
			}
			// Eight bytes hold one handle.
			val memory = Memory(8L)
			UniffiFfiSerializerHandle.write(UniffiBufferCursor(memory), handle)
			UniffiLib.uniffi_ptr_logins_fn_free_keymanager(memory)
		}
	}

	fun uniffiCloneHandle(): Long {
		if (handle == 0L) {
			throw InternalException("uniffiCloneHandle() called on NoHandle object");
		}
		val memory = Memory(8L)
		UniffiFfiSerializerHandle.write(UniffiBufferCursor(memory), handle)
		UniffiLib.uniffi_ptr_logins_fn_clone_keymanager(memory)
		// The clone call writes the new handle over the same buffer, so it is read back from
		// offset 0.
		return UniffiFfiSerializerHandle.read(UniffiBufferCursor(memory))
	}

	companion object
}
