/*
 * Moves a handle, a plain Long such as the data value of a bound callback, through one 8-byte
 * slot.
 */
package mozilla.appservices.init_rust_components

internal object UniffiFfiSerializerHandle : UniffiFfiSerializer<Long> {
    override fun read(buf: UniffiBufferCursor): Long {
        return buf.readLong()
    }

    override fun write(
        buf: UniffiBufferCursor,
        value: Long,
    ) {
        buf.writeLong(value)
    }

    override fun size(): Long {
        return 8
    }
}
