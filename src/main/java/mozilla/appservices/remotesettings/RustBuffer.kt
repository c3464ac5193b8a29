/*
 * Kotlin view of a native byte buffer given by capacity, length and data pointer. alloc and free
 * ask the native library to create or release one, passing the fields through a 24-byte Memory
 * block, and asByteBuffer exposes the filled part to Java code.
 */
package mozilla.appservices.remotesettings

import com.sun.jna.Memory
import com.sun.jna.Pointer
import java.nio.ByteBuffer
import java.nio.ByteOrder

open class RustBuffer(
    val capacity: Long,
    var len: Long,
    val data: Pointer,
) {
    fun asByteBuffer(): ByteBuffer? {
        // Views only the first len bytes, not the whole capacity, and sets big-endian order before
        // returning.
        val byteBuffer = this.data.getByteBuffer(0L, this.len)
        if (byteBuffer != null) {
            byteBuffer.order(ByteOrder.BIG_ENDIAN)
            return byteBuffer
        }
        return null
    }

    companion object {
        internal fun alloc(size: ULong = 0UL): RustBuffer {
            val memory = Memory(24L)
            val buf = UniffiBufferCursor(memory)
            UniffiFfiSerializerLong.write(buf, size.toLong())
            // After the call the new buffer's fields are read back from offset 0 of the same
            // block, over the requested size.
            UniffiLib.uniffi_ptr_remote_settings_rustbuffer_alloc(memory)
            return UniffiFfiSerializerRustBuffer.read(UniffiBufferCursor(memory))
        }

        internal fun default(): RustBuffer = RustBuffer(0L, 0L, Pointer(0L))

        internal fun free(buf: RustBuffer) {
            val memory = Memory(24L)
            val cursor = UniffiBufferCursor(memory)
            UniffiFfiSerializerRustBuffer.write(cursor, buf)
            UniffiLib.uniffi_ptr_remote_settings_rustbuffer_free(memory)
        }
    }
}
