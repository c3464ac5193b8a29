package mozilla.appservices.tracing

/**
 * Serialize Longs to a [UniffiBufferCursor]
 *
 * This code provides methods to read and write Long code to a [UniffiBufferCursor], similar to how
 * [java.io.DataInput] and [java.io.DataOutput] work
 */
internal object UniffiFfiSerializerLong: UniffiFfiSerializer<Long> {
    /**
     * A Long fills the whole slot.
     */
    override fun read(buf: UniffiBufferCursor): Long {
        return buf.readLong()
    }

    override fun write(buf: UniffiBufferCursor, value: Long) {
        buf.writeLong(value)
    }

    /**
     * Same slot width as every other scalar.
     */
    override fun size(): Long { return 8 }
}
