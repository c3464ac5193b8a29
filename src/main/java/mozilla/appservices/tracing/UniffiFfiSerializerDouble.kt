package mozilla.appservices.tracing

/**
 * Serialize Doubles to a [UniffiBufferCursor]
 *
 * This code provides methods to read and write Double code to a [UniffiBufferCursor], similar to how
 * [java.io.DataInput] and [java.io.DataOutput] work
 */
internal object UniffiFfiSerializerDouble: UniffiFfiSerializer<Double> {
    /**
     * Reads the 8 bytes of the slot as a double.
     */
    override fun read(buf: UniffiBufferCursor): Double {
        return buf.readDouble()
    }

    override fun write(buf: UniffiBufferCursor, value: Double) {
        buf.writeDouble(value)
    }

    /**
     * A double fills its slot exactly, so no padding is skipped.
     */
    override fun size(): Long { return 8 }
}
