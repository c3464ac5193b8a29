/*
 * Lays out a bound callback as two slots: the function pointer first, then the data value, 16
 * bytes in all.
 */
package mozilla.appservices.relay

internal object UniffiFfiSerializerBoundCallback : UniffiFfiSerializer<UniffiBoundCallback> {
    /**
     * Reads in the same order that write stores, callback then data.
     */
    override fun read(buf: UniffiBufferCursor): UniffiBoundCallback {
        return UniffiBoundCallback(UniffiFfiSerializerCallback.read(buf), UniffiFfiSerializerHandle.read(buf))
    }

    override fun write(buf: UniffiBufferCursor, value: UniffiBoundCallback) {
        UniffiFfiSerializerCallback.write(buf, value.callback)
        UniffiFfiSerializerHandle.write(buf, value.data)
    }

    override fun size(): Long {
        return 16
    }
}
