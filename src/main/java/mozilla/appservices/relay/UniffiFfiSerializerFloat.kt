/*
 * A Float fills 4 bytes of its 8-byte slot, and size reports the whole slot the cursor consumes.
 */
package mozilla.appservices.relay

internal object UniffiFfiSerializerFloat : UniffiFfiSerializer<Float> {
    override fun read(buf: UniffiBufferCursor): Float {
        return buf.readFloat()
    }

    override fun write(buf: UniffiBufferCursor, value: Float) {
        buf.writeFloat(value)
    }

    override fun size(): Long {
        return 8
    }
}
