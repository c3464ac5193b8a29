/*
 * Reads and writes a callback function pointer followed by its handle, as two consecutive 8-byte
 * slots.
 */
package mozilla.appservices.rust_log_forwarder

internal object UniffiFfiSerializerBoundCallback : UniffiFfiSerializer<UniffiBoundCallback> {
    override fun read(buf: UniffiBufferCursor): UniffiBoundCallback {
        val callback = UniffiFfiSerializerCallback.read(buf)
        val data = UniffiFfiSerializerHandle.read(buf)

        return UniffiBoundCallback(callback, data)
    }

    override fun write(
        buf: UniffiBufferCursor,
        value: UniffiBoundCallback,
    ) {
        UniffiFfiSerializerCallback.write(buf, value.callback)
        UniffiFfiSerializerHandle.write(buf, value.data)
    }

    /**
     * This is 8 bytes for the function pointer plus 8 bytes for the handle.
     */
    override fun size(): Long = 16L
}
