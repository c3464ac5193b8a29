/*
 * Moves one Byte through the cursor; it still occupies a full 8-byte slot, so size reports 8.
 */
package mozilla.appservices.init_rust_components

internal object UniffiFfiSerializerByte : UniffiFfiSerializer<Byte> {
    override fun read(buf: UniffiBufferCursor): Byte {
        return buf.readByte()
    }

    override fun write(
        buf: UniffiBufferCursor,
        value: Byte,
    ) {
        buf.writeByte(value)
    }

    override fun size(): Long {
        return 8
    }
}
