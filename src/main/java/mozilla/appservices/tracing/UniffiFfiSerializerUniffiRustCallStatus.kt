/*
 * Lays out a call status as the code in one slot followed by the error RustBuffer's capacity, len
 * and data slots, 32 bytes in total.
 */
package mozilla.appservices.tracing

internal object UniffiFfiSerializerUniffiRustCallStatus: UniffiFfiSerializer<UniffiRustCallStatus> {
    override fun read(buf: UniffiBufferCursor): UniffiRustCallStatus {
        return UniffiRustCallStatus(
            UniffiFfiSerializerByte.read(buf),
            UniffiFfiSerializerRustBuffer.read(buf),
        )
    }

    override fun write(buf: UniffiBufferCursor, value: UniffiRustCallStatus) {
        UniffiFfiSerializerByte.write(buf, value.code)
        UniffiFfiSerializerRustBuffer.write(buf, value.errorBuf)
    }

    override fun size(): Long { return 8 + UniffiFfiSerializerRustBuffer.size() }
}
