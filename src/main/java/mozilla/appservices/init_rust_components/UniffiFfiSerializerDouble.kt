/*
 * Moves a Double through the cursor in one 8-byte slot, which the value fills exactly, so size is
 * 8.
 */
package mozilla.appservices.init_rust_components

internal object UniffiFfiSerializerDouble : UniffiFfiSerializer<Double> {
    override fun read(buf: UniffiBufferCursor): Double {
        return buf.readDouble()
    }

    override fun write(
        buf: UniffiBufferCursor,
        value: Double,
    ) {
        buf.writeDouble(value)
    }

    override fun size(): Long {
        return 8
    }
}
