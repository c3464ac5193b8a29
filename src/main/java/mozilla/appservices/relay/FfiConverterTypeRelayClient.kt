/*
 * Converts a RelayClient to and from the Long handle that represents it across the
 * foreign-function boundary, and writes that handle into buffers as one long.
 */
package mozilla.appservices.relay

import java.nio.ByteBuffer

internal object FfiConverterTypeRelayClient : FfiConverter<RelayClient, Long> {
    /**
     * The handle passed out is whatever uniffiCloneHandle returns for the given client.
     */
    override fun lower(value: RelayClient): Long = value.uniffiCloneHandle()

    override fun lift(value: Long): RelayClient {
        return RelayClient(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): RelayClient {
        // Handles are always written as 8 bytes.
        return lift(buf.getLong())
    }

    override fun allocationSize(value: RelayClient) = 8UL

    override fun write(value: RelayClient, buf: ByteBuffer) {
        // Handles are always written as 8 bytes.
        buf.putLong(lower(value))
    }
}
