/*
 * An Int fills 4 bytes of its 8-byte slot, and size reports the full slot the cursor consumes.
 */
package mozilla.appservices.relay

internal object UniffiFfiSerializerInt : UniffiFfiSerializer<Int> {
    override fun read(buf: UniffiBufferCursor): Int {
        return buf.readInt()
    }

    override fun write(buf: UniffiBufferCursor, value: Int) {
        buf.writeInt(value)
    }

    override fun size(): Long {
        return 8
    }
}
