/*
 * Packs a callback function pointer and its data handle into two 8-byte slots, callback first.
 * read and write must keep that order, and size reports 16 bytes.
 */
package mozilla.appservices.tracing

internal object UniffiFfiSerializerBoundCallback: UniffiFfiSerializer<UniffiBoundCallback> {
    override fun read(buf: UniffiBufferCursor): UniffiBoundCallback {
        val callback = UniffiFfiSerializerCallback.read(buf)
        val data = UniffiFfiSerializerHandle.read(buf)

        return UniffiBoundCallback(
            callback,
            data,
        )
    }

    override fun write(buf: UniffiBufferCursor, value: UniffiBoundCallback) {
        UniffiFfiSerializerCallback.write(buf, value.callback)
        UniffiFfiSerializerHandle.write(buf, value.data)
    }

    override fun size(): Long { return 2 * 8 }
}
