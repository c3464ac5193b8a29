package mozilla.appservices.init_rust_components

import com.sun.jna.Memory
import com.sun.jna.Pointer
import java.nio.ByteOrder

//
// This is a helper for safely working with byte buffers returned from the Rust code.
// A rust-owned buffer is represented by its capacity, its current length, and a
// pointer to the underlying data.

open class RustBuffer(
    val capacity: Long,
    var len: Long,
    val data: Pointer,
) {
    companion object {
        internal fun alloc(size: ULong = 0UL): RustBuffer {
            // 24 bytes is three 8-byte slots; the size goes in first and the call overwrites the
            // buffer with the RustBuffer it returns.
            val buffer = Memory(24)
            val cursor = UniffiBufferCursor(buffer)
            UniffiFfiSerializerLong.write(cursor, size.toLong())
            UniffiLib.uniffi_ptr_init_rust_components_rustbuffer_alloc(buffer)
            val resultCursor = UniffiBufferCursor(buffer)
            return UniffiFfiSerializerRustBuffer.read(resultCursor)
        }

        /**
         * An empty buffer with a null data pointer.
         */
        internal fun default() = RustBuffer(0, 0, Pointer(0))

        /**
         * Each buffer must be freed only once; lift already frees the buffer it reads.
         */
        internal fun free(buf: RustBuffer) {
            val buffer = Memory(24)
            val cursor = UniffiBufferCursor(buffer)
            UniffiFfiSerializerRustBuffer.write(cursor, buf)
            UniffiLib.uniffi_ptr_init_rust_components_rustbuffer_free(buffer)
        }
    }

    @Suppress("TooGenericExceptionThrown")
    fun asByteBuffer() =
        this.data.let {
            // The view covers len bytes, not capacity, and aliases native memory, so it must not
            // be used after free.
            val buf = it.getByteBuffer(0, this.len.toLong())
            // Big-endian, matching the layout the serializers use.
            buf?.order(ByteOrder.BIG_ENDIAN)
            buf
        }

}
