/*
 * Serializes a callback and its data handle as two consecutive 8-byte slots, function pointer
 * first, which is why size is 16; read and write must keep that order.
 */
package mozilla.appservices.init_rust_components

internal object UniffiFfiSerializerBoundCallback : UniffiFfiSerializer<UniffiBoundCallback> {
    override fun read(buf: UniffiBufferCursor): UniffiBoundCallback {
        return UniffiBoundCallback(
            UniffiFfiSerializerCallback.read(buf),
            UniffiFfiSerializerHandle.read(buf),
        )
    }

    override fun write(
        buf: UniffiBufferCursor,
        value: UniffiBoundCallback,
    ) {
        UniffiFfiSerializerCallback.write(buf, value.callback)
        UniffiFfiSerializerHandle.write(buf, value.data)
    }

    override fun size(): Long {
        return 16
    }
}
