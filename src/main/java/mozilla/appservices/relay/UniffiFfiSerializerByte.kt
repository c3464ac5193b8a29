/*
 * Moves a Byte through a cursor slot; size reports the full 8 bytes the cursor consumes, not one.
 */
package mozilla.appservices.relay

internal object UniffiFfiSerializerByte : UniffiFfiSerializer<Byte> {
    override fun read(buf: UniffiBufferCursor): Byte {
        return buf.readByte()
    }

    override fun write(buf: UniffiBufferCursor, value: Byte) {
        buf.writeByte(value)
    }

    override fun size(): Long {
        return 8
    }
}
