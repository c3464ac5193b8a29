package mozilla.appservices.tracing

/**
 * Serialize Ints to a [UniffiBufferCursor]
 *
 * This code provides methods to read and write Int code to a [UniffiBufferCursor], similar to how
 * [java.io.DataInput] and [java.io.DataOutput] work
 */
internal object UniffiFfiSerializerInt: UniffiFfiSerializer<Int> {
    /**
     * Only the low 4 bytes of the 8-byte slot are read.
     */
    override fun read(buf: UniffiBufferCursor): Int {
        return buf.readInt()
    }

    override fun write(buf: UniffiBufferCursor, value: Int) {
        buf.writeInt(value)
    }

    /**
     * A slot is 8 bytes even though an Int is 4.
     */
    override fun size(): Long { return 8 }
}
