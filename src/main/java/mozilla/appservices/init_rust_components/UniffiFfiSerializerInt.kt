/*
 * Moves an Int through one 8-byte slot; the contract version check reads its value this way.
 */
package mozilla.appservices.init_rust_components

internal object UniffiFfiSerializerInt : UniffiFfiSerializer<Int> {
    override fun read(buf: UniffiBufferCursor): Int {
        return buf.readInt()
    }

    override fun write(
        buf: UniffiBufferCursor,
        value: Int,
    ) {
        buf.writeInt(value)
    }

    override fun size(): Long {
        return 8
    }
}
