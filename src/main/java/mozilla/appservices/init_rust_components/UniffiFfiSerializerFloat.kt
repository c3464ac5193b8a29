/*
 * Moves a Float through the cursor; the 4-byte value occupies a full 8-byte slot, hence size 8.
 */
package mozilla.appservices.init_rust_components

internal object UniffiFfiSerializerFloat : UniffiFfiSerializer<Float> {
    override fun read(buf: UniffiBufferCursor): Float {
        return buf.readFloat()
    }

    override fun write(
        buf: UniffiBufferCursor,
        value: Float,
    ) {
        buf.writeFloat(value)
    }

    override fun size(): Long {
        return 8
    }
}
