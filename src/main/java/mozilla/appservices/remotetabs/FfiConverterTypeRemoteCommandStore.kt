/*
 * Maps a RemoteCommandStore to and from a Long handle. Read and write reuse lift and lower, so in
 * a buffer a store is just its 8-byte handle.
 */
package mozilla.appservices.remotetabs

import java.nio.ByteBuffer

public object FfiConverterTypeRemoteCommandStore: FfiConverter<RemoteCommandStore, Long> {
    override fun lower(value: RemoteCommandStore): Long = value.uniffiCloneHandle()

    /**
     * Builds a new wrapper around the given handle through the UniffiWithHandle constructor.
     */
    override fun lift(value: Long): RemoteCommandStore = RemoteCommandStore(UniffiWithHandle, value)

    override fun read(buf: ByteBuffer): RemoteCommandStore {
        // Handles are always written as 8 bytes.
        return lift(buf.getLong())
    }

    override fun allocationSize(value: RemoteCommandStore) = 8UL

    override fun write(value: RemoteCommandStore, buf: ByteBuffer) {
        // Handles are always written as 8 bytes.
        buf.putLong(lower(value))
    }
}
