/*
 * Serializes a call status as a code byte slot followed by a RustBuffer for error data. The 8
 * bytes plus 24 bytes give the 32 bytes reported by size.
 */
package mozilla.appservices.rust_log_forwarder

internal object UniffiFfiSerializerUniffiRustCallStatus : UniffiFfiSerializer<UniffiRustCallStatus> {
    override fun read(buf: UniffiBufferCursor): UniffiRustCallStatus =
        UniffiRustCallStatus(
            UniffiFfiSerializerByte.read(buf),
            UniffiFfiSerializerRustBuffer.read(buf),
        )

    override fun write(
        buf: UniffiBufferCursor,
        value: UniffiRustCallStatus,
    ) {
        UniffiFfiSerializerByte.write(buf, value.code)
        UniffiFfiSerializerRustBuffer.write(buf, value.errorBuf)
    }

    override fun size(): Long = 32L
}
