/*
 * Lays out a RustBuffer as three consecutive slots: capacity, then length, then data address, 24
 * bytes in all. Read and write must keep this order so that both sides agree on the layout.
 */
package mozilla.appservices.rust_log_forwarder

import com.sun.jna.Pointer

internal object UniffiFfiSerializerRustBuffer : UniffiFfiSerializer<RustBuffer> {
    override fun read(buf: UniffiBufferCursor): RustBuffer {
        val capacity = buf.readLong()
        val len = buf.readLong()
        val pointer = Pointer(buf.readLong())
        return RustBuffer(
            capacity = capacity,
            len = len,
            data = pointer,
        )
    }

    override fun write(
        buf: UniffiBufferCursor,
        value: RustBuffer,
    ) {
        buf.writeLong(value.capacity)
        buf.writeLong(value.len)
        buf.writeLong(Pointer.nativeValue(value.data))
    }

    override fun size(): Long = 24L
}
