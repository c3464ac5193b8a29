package mozilla.appservices.tracing

/**
 * Serialize shorts to a [UniffiBufferCursor]
 *
 * This code provides methods to read and write Short code to a [UniffiBufferCursor], similar to how
 * [java.io.DataInput] and [java.io.DataOutput] work
 */
internal object UniffiFfiSerializerShort: UniffiFfiSerializer<Short> {
    /**
     * Reads 2 bytes and skips the remaining 6 of the slot.
     */
    override fun read(buf: UniffiBufferCursor): Short {
        return buf.readShort()
    }

    override fun write(buf: UniffiBufferCursor, value: Short) {
        buf.writeShort(value)
    }

    /**
     * Full slot, not the 2-byte width of a Short.
     */
    override fun size(): Long { return 8 }
}
