package mozilla.appservices.tracing

/**
 * Implements code to handle a "handle" value.  Handles are just numbers used to pass objects across the FFI
 *
 * - Kotlin creates them by reading/writing a long value to the C pointer.
 */
internal object UniffiFfiSerializerHandle: UniffiFfiSerializer<Long> {
    /**
     * A handle is a plain Long occupying one slot.
     */
    override fun size(): Long = 8

    /**
     * The number is only a key, and it is resolved through a handle map elsewhere.
     */
    override fun read(buf: UniffiBufferCursor): Long {
        return buf.readLong()
    }

    override fun write(buf: UniffiBufferCursor, value: Long) {
        buf.writeLong(value)
    }
}
