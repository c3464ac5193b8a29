/*
 * Moves a Long through one 8-byte cursor slot, as used for buffer sizes and client handles.
 */
package mozilla.appservices.relay

internal object UniffiFfiSerializerLong : UniffiFfiSerializer<Long> {
    override fun read(buf: UniffiBufferCursor): Long {
        return buf.readLong()
    }

    override fun write(buf: UniffiBufferCursor, value: Long) {
        buf.writeLong(value)
    }

    override fun size(): Long {
        return 8
    }
}
