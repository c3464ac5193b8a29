/*
 * Lays out a UniffiBoundCallback as the callback followed by its data handle and reads them back
 * in the same order, so write and read stay symmetric.
 */
package mozilla.appservices.remotesettings

internal object UniffiFfiSerializerBoundCallback : UniffiFfiSerializer<UniffiBoundCallback> {
    override fun read(buf: UniffiBufferCursor): UniffiBoundCallback = UniffiBoundCallback(
        UniffiFfiSerializerCallback.read(buf),
        UniffiFfiSerializerHandle.read(buf),
    )

    override fun write(
        buf: UniffiBufferCursor,
        value: UniffiBoundCallback,
    ) {
        UniffiFfiSerializerCallback.write(buf, value.callback)
        UniffiFfiSerializerHandle.write(buf, value.data)
    }

    /**
     * 16 bytes leave room for two of the cursor's 8-byte slots, one per field.
     */
    override fun size(): Long = 16L
}
