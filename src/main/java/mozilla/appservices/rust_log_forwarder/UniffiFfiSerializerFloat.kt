/*
 * Copies a Float through the cursor. Although a Float is four bytes wide, it moves the cursor a
 * full 8-byte slot.
 */
package mozilla.appservices.rust_log_forwarder

internal object UniffiFfiSerializerFloat : UniffiFfiSerializer<Float> {
    override fun read(buf: UniffiBufferCursor): Float = buf.readFloat()

    override fun write(
        buf: UniffiBufferCursor,
        f: Float,
    ) {
        buf.writeFloat(f)
    }

    override fun size(): Long = 8L
}
