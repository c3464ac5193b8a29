/*
 * Moves an object handle as a Long in one 8-byte slot, the same layout the Long serializer uses.
 */
package mozilla.appservices.relay

internal object UniffiFfiSerializerHandle : UniffiFfiSerializer<Long> {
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
