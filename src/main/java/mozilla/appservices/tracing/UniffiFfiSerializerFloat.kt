package mozilla.appservices.tracing

/**
 * Serialize Floats to a [UniffiBufferCursor]
 *
 * This code provides methods to read and write Float code to a [UniffiBufferCursor], similar to how
 * [java.io.DataInput] and [java.io.DataOutput] work
 */
internal object UniffiFfiSerializerFloat: UniffiFfiSerializer<Float> {
    /**
     * Reads 4 bytes and the rest of the 8-byte slot is skipped.
     */
    override fun read(buf: UniffiBufferCursor): Float {
        return buf.readFloat()
    }

    override fun write(buf: UniffiBufferCursor, value: Float) {
        buf.writeFloat(value)
    }

    /**
     * Takes a full slot despite a Float being 4 bytes wide.
     */
    override fun size(): Long { return 8 }
}
