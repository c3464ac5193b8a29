/*
 * Copies a Double through the cursor in one 8-byte slot, the same slot size every other primitive
 * uses.
 */
package mozilla.appservices.rust_log_forwarder

internal object UniffiFfiSerializerDouble : UniffiFfiSerializer<Double> {
    override fun read(buf: UniffiBufferCursor): Double = buf.readDouble()

    override fun write(
        buf: UniffiBufferCursor,
        d: Double,
    ) {
        buf.writeDouble(d)
    }

    override fun size(): Long = 8L
}
