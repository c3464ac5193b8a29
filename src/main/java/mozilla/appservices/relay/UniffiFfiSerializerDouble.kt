/*
 * Moves a Double through one 8-byte cursor slot; size matches the distance the cursor advances.
 */
package mozilla.appservices.relay

internal object UniffiFfiSerializerDouble : UniffiFfiSerializer<Double> {
    override fun read(buf: UniffiBufferCursor): Double {
        return buf.readDouble()
    }

    override fun write(buf: UniffiBufferCursor, value: Double) {
        buf.writeDouble(value)
    }

    override fun size(): Long {
        return 8
    }
}
