/*
 * Wraps a native buffer described by capacity, length and data pointer, and asks the native
 * library to allocate and free such buffers. Both calls write their argument into a 24-byte native
 * block with the FFI serializers, and alloc then reads the new buffer back from the start of that
 * same block.
 */
package mozilla.appservices.relay

import com.sun.jna.Memory
import com.sun.jna.Pointer
import java.nio.ByteBuffer
import java.nio.ByteOrder

open class RustBuffer(
    val capacity: Long,
    var len: Long,
    val data: Pointer
) {
    /**
     * Views only the first len bytes, not the whole capacity, and sets big-endian order on the
     * view; a null view is returned unchanged.
     */
    fun asByteBuffer(): ByteBuffer?  {
        val byteBuffer = data.getByteBuffer(
            0.toLong(),
            this.len,
        )
        if (byteBuffer != null) {
            byteBuffer.order(ByteOrder.BIG_ENDIAN)
            return byteBuffer
        }
        return byteBuffer
    }

    companion object {
        internal fun default(): RustBuffer {
            // Zero capacity and length with a null pointer, so it describes no native memory.
            return RustBuffer(
                0, 0, Pointer(0.toLong())
            )
        }

        internal fun alloc(size: ULong = 0UL): RustBuffer {
            val uniffiArgs = Memory(24L)
            UniffiFfiSerializerLong.write(UniffiBufferCursor(uniffiArgs), size.toLong())
            UniffiLib.uniffi_ptr_relay_rustbuffer_alloc(uniffiArgs)
            return UniffiFfiSerializerRustBuffer.read(UniffiBufferCursor(uniffiArgs))
        }

        internal fun free(buf: RustBuffer) {
            val uniffiArgs = Memory(24L)
            UniffiFfiSerializerRustBuffer.write(UniffiBufferCursor(uniffiArgs), buf)
            UniffiLib.uniffi_ptr_relay_rustbuffer_free(uniffiArgs)
        }
    }
}
