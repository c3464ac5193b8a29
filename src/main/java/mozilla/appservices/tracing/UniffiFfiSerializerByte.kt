package mozilla.appservices.tracing

/**
 * Serialize bytes to a [UniffiBufferCursor]
 *
 * This code provides methods to read and write Byte to a [UniffiBufferCursor], similar to how
 * [java.io.DataInput] and [java.io.DataOutput] work
 */
internal object UniffiFfiSerializerByte: UniffiFfiSerializer<Byte> {
    /**
     * Consumes a whole 8-byte slot even though only one byte is meaningful.
     */
    override fun read(buf: UniffiBufferCursor): Byte {
        return buf.readByte()
    }

    override fun write(buf: UniffiBufferCursor, value: Byte) {
        buf.writeByte(value)
    }

    /**
     * Size is a slot, not the 1-byte width of the value.
     */
    override fun size(): Long { return 8 }
}
