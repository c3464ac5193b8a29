/*
 * Converts a RelayRemoteSettingsClient to and from the Long handle that represents it across the
 * foreign-function boundary, storing that handle in buffers as a single long.
 */
package mozilla.appservices.relay

import java.nio.ByteBuffer

internal object FfiConverterTypeRelayRemoteSettingsClient : FfiConverter<RelayRemoteSettingsClient, Long> {
    override fun lower(value: RelayRemoteSettingsClient): Long = value.uniffiCloneHandle()

    override fun lift(value: Long): RelayRemoteSettingsClient {
        // Wraps the received handle in a new RelayRemoteSettingsClient; read ends up here too
        // after taking the long from the buffer.
        return RelayRemoteSettingsClient(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): RelayRemoteSettingsClient {
        // Handles are always written as 8 bytes.
        return lift(buf.getLong())
    }

    override fun allocationSize(value: RelayRemoteSettingsClient) = 8UL

    override fun write(value: RelayRemoteSettingsClient, buf: ByteBuffer) {
        // Handles are always written as 8 bytes.
        buf.putLong(lower(value))
    }
}
